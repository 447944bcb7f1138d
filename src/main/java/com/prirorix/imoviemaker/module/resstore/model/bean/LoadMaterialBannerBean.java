/*
 * Holds one banner's download record: the remote URL, the local save path, a name, and a flag that
 * marks a finished download. It is filled through setters and read through getters, with no logic
 * of its own.
 */
package com.prirorix.imoviemaker.module.resstore.model.bean;

public class LoadMaterialBannerBean {
    private String bannerUrl;
    private String bannerSavePath;
    private String bannerName;
    private boolean isDownloadFinish;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerSavePath() {
        return bannerSavePath;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names rather than the field names, so log lines do not match
        // the getters.
        return "LoadMaterialBannerBean{" +
                "mBannerUrl='" + bannerUrl + '\'' +
                ", mBannerSavePath='" + bannerSavePath + '\'' +
                ", mBannerName='" + bannerName + '\'' +
                ", mIsDownloadFinish=" + isDownloadFinish +
                '}';
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerSavePath(String bannerSavePath) {
        this.bannerSavePath = bannerSavePath;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        isDownloadFinish = downloadFinish;
    }
}
