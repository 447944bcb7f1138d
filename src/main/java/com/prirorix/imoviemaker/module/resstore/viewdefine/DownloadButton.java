/*
 * Keeps two flags that callers read back: setProgress switches to downloading and shows the
 * percent, and setDownloaded ends downloading and shows either use or download.
 */
package com.prirorix.imoviemaker.module.resstore.viewdefine;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prirorix.imoviemaker.effect.R;

/**
 * The detail screen's button: "download", the percent while downloading, then "use"; a VIP
 * material shows the VIP look.
 */
public class DownloadButton extends AppCompatTextView {

    private boolean downloaded;
    private boolean downloading;
    private boolean vip;

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        this.downloading = false;
        setText(downloaded ? R.string.res_store_use : R.string.res_store_download);
        // The VIP background wins over both downloaded states; setVip does not redraw, so it takes
        // effect only through a later setDownloaded.
        setBackgroundResource(this.vip ? R.drawable.home_title_vip : (downloaded ? R.drawable.material_store_button_finish_bg : R.drawable.common_round_rect_blue_bg2));
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Progress from 0 to 1.
     */
    public void setProgress(float progress) {
        this.downloading = true;
        // The fraction is cut, not rounded: 0.429 shows 42. The background is left as it was.
        setText(getResources().getString(R.string.res_store_download_progress, (int) (progress * 100)));
    }
}
