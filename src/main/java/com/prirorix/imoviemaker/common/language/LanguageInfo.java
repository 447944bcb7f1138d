/*
 * Holds one selectable language: its display name, its language and country codes, whether it is
 * built in or installed, and a usage state. getLocaleCode rebuilds the key from the codes, so
 * languageCode must be non-empty before it is called.
 */
package com.prirorix.imoviemaker.common.language;

public class LanguageInfo {
	/**
	 * 语言显示的名称
	 */
	private String displayName;

	/**
     * EN or PT
     */
    private String languageCode;

    /**
     * BR or US.
     */
    private String countryCode;

    /**
     * 用于标识当前语言是否已经下载
     */
	private boolean installed;
	/**
	 * 标识当前语言是否为内置语言
	 */
	private boolean internal;

	/**
	 * Both isInUse and isDownloading read this one field, so a language is never both in use and
	 * downloading. Values other than 1 and 2 make both of them false.
	 */
	private int usageState;

	/**
	 * 当前语言的下载地址
	 */
	private String downloadUrl;

	/**
	 * 当前语言的MD5校验码
	 */
	private String md5;
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public boolean isDownloading() {
		return usageState == 2;
	}

	public boolean isInUse() {
		return usageState == 1;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isInternal() {
		return internal;
	}

	@Override
	public String toString() {
		return "LanguageBean [mDisplayName=" + displayName
				+ ", mLanguageCode=" + languageCode + ", mCountryCode="
				+ countryCode + ", mIsInstalled=" + installed
				+ ", mIsInternal=" + internal + ", mIsInUsed=" + isInUse()
				+ ", mIsDownloading=" + isDownloading() + ", mDownloadUrl="
				+ downloadUrl + ", mMd5=" + md5 + "]";
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * For example, "pt" and "br" give "pt_BR". A null or empty country gives just "pt", and an
	 * empty language throws IllegalArgumentException.
	 */
	public String getLocaleCode() {
		return LanguageManager.buildLocaleCode(languageCode, countryCode);
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
		// Marking a language internal also marks it installed. Passing false leaves installed
		// unchanged.
		if (internal) {
			this.installed = true;
		}
	}
	/**
	 * 
	 * @param usageState 0 : not in use & not downloading, 1 : in use, 2 : downloading.
	 */
	public void setUsageState(int usageState) {
		this.usageState = usageState;
	}

}
