package com.prirorix.imoviemaker.statistics.event;

import android.text.TextUtils;

import com.prirorix.imoviemaker.utils.log.Logger;

/**
 * Extracts utm_source and utm_send from an install referrer query string.
 */
public class ReferrerParser {
    private String mInstallReferrer;
    private String mUtmSource = "";
    private String mUtmSend = "";

    public ReferrerParser(String installReferrer) {
        setInstallReferrer(installReferrer);
    }

    /**
     * Set the install referrer information
     *
     * @param installReferrer referrer string in gp
     */
    public void setInstallReferrer(String installReferrer) {
        // Empty or null input stores "" and leaves both utm values as "".
        if (!TextUtils.isEmpty(installReferrer)) {
            this.mInstallReferrer = installReferrer;
            parseReferrer(this.mInstallReferrer);
        } else {
            mInstallReferrer = "";
        }
    }

    /**
     * @return the utm_source value of the referrer.
     */
    public String getUtmSource() {
        return this.mUtmSource;
    }

    /**
     * builds a summary of the parsed values when logging is enabled
     */
    public void logState() {
        if (Logger.sEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("mInstallReferrer:").append(mInstallReferrer)
                    .append(", mUtmSource:").append(mUtmSource)
                    .append(", mUtmSend:").append(mUtmSend);
        }
    }

    /**
     * parse referrer url to obtain the parameter information
     *
     * @param referrer referrer string in gp
     */
    private void parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        // unescape '&' and '='
        referrer = referrer.replaceAll("%26", "&").replaceAll("%3D", "=");

        String[] params = referrer.split("&");

        if (params == null || params.length < 0) {
            return;
        }

        for (String item : params) {
            if (item != null) {
                // Matches by substring, so any key containing "utm_source" counts and later
                // matches overwrite earlier ones.
                if (item.contains("utm_source")) {
                    // Only the text between the first and second "=" is kept; "utm_source=" with
                    // no value leaves the field unchanged.
                    String[] values = item.split("=");
                    if (values != null && values.length > 1) {
                        mUtmSource = values[1];
                    }
                } else if (item.contains("utm_send")) {
                    String[] values = item.split("=");
                    if (values != null && values.length > 1) {
                        mUtmSend = values[1];
                    }
                }
            }
        }
    }

    public String getUtmSend() {
        return mUtmSend;
    }

}
