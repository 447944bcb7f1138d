/*
 * Sticker version of ProgressRoundButton that binds the label, the progress layout and two
 * backgrounds by their sticker ids. It adds a VIP mark as the label's left compound drawable. The
 * mark follows the vip flag in the not-downloaded look and on setVip, and is removed while
 * downloading.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

public class StickerProgressRoundButton extends ProgressRoundButton {

    private boolean vip;

    public StickerProgressRoundButton(@NonNull Context context) {
        super(context);
    }

    public StickerProgressRoundButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerProgressRoundButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        labelText = (TextView) findViewById(R.id.sticker_choose_download_text);
        progressLayout = (ProgressLayout) findViewById(R.id.sticker_choose_download_progress_layout);
        normalBackground = findViewById(R.id.sticker_choose_download_normal_background);
        // Sets the initial label as soon as the view is found, before any show method runs.
        labelText.setText(context.getResources().getString(R.string.choose_emoji_download_text));
        downloadBackground = findViewById(R.id.sticker_choose_download_background);
    }

    private void setVipSignVisibility(boolean visibility) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
        // A null left drawable removes the mark. The top, right and bottom drawables are cleared
        // on every call.
        labelText.setCompoundDrawablesWithIntrinsicBounds(visibility ? drawable : null, null, null, null);
    }

    @Override
    public void showNotDownloaded() {
        super.showNotDownloaded();
        // Restores the mark from the stored flag after the base class resets the label.
        setVipSignVisibility(vip);
    }

    @Override
    public void showDownloading() {
        super.showDownloading();
        // The mark is hidden during a download whatever vip holds.
        setVipSignVisibility(false);
    }

    /**
     * Stores the flag for later showNotDownloaded calls and updates the mark at once. labelText
     * must already be bound by findViews.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
        setVipSignVisibility(vip);
    }

}
