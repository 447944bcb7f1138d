/*
 * A title bar built from an inflated layout. onFinishInflate looks up the child views by id and
 * registers this view as the click listener on the back button and the extra-button layout, and
 * onClick forwards those clicks to optional listener callbacks. The other methods set the title
 * text, the extra button's icon, alpha and enabled state, and the panel background color. Every
 * view field stays null until onFinishInflate has run, so these methods may only be called once
 * the layout is inflated.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;

public class CommonTitle extends FrameLayout implements View.OnClickListener {
    private OnBackClickListener backListener;
    private OnExtraClickListener extraListener;
    private TextView titleText;
    private View backAndTextLayout;
    private View extraLayout;
    private ImageView extraButton;
    private ImageView backButton;

    private View panelBackgroundColorView;
    private View panelBackgroundView;
    private View panelContentLayout;

    private Context context;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps both views taking up layout space; the panel content layout
     * stays visible.
     */
    public void hidePanel() {
        this.panelBackgroundColorView.setVisibility(INVISIBLE);
        this.panelBackgroundView.setVisibility(INVISIBLE);
    }

    /**
     * Compares the clicked view with the two registered views, and a click that arrives while its
     * listener is unset is dropped. Extra clicks come from extraLayout, not from extraButton.
     */
    public void onClick(View v) {
        if (v.equals(backButton)) {
            if (null != backListener) {
                backListener.onBackClick();
            }
        } else if (v.equals(extraLayout)) {
            if (null != extraListener) {
                extraListener.onExtraClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.titleText = findViewById(R.id.common_title_main_text);
        this.backAndTextLayout = findViewById(R.id.common_title_back_and_text);
        this.extraButton = findViewById(R.id.common_title_main_extra_btn);

        this.backButton = findViewById(R.id.common_title_back_btn);
        this.extraLayout = findViewById(R.id.common_title_main_extra_layout);

        this.backButton.setOnClickListener(this);
        this.extraLayout.setOnClickListener(this);

        this.panelBackgroundColorView = findViewById(R.id.common_title_panel_background_color);
        this.panelBackgroundView = findViewById(R.id.common_title_panel_background_view);
        this.panelContentLayout = findViewById(R.id.common_title_panel_content_layout);
        // Resources.getColor(int, Theme) exists only from API 23, so older devices use the
        // one-argument form; both branches start the panel black.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.panelBackgroundColorView.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            this.panelBackgroundColorView.setBackgroundColor(getResources().getColor(R.color.black, null));
        }
    }

    /**
     * color is a color resource id, not an ARGB value, because it goes through
     * getResources().getColor. An unknown id throws, and the exception is printed and swallowed
     * after the back icon has already been reset.
     */
    public void setBackGroundColor(int color) {
        try {

            backButton.setImageResource(R.drawable.common_title_back_left);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.panelBackgroundColorView.setBackgroundColor(getResources().getColor(color));
            } else {
                this.panelBackgroundColorView.setBackgroundColor(getResources().getColor(color, null));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Also makes the extra layout visible, so setting an icon shows the button.
     */
    public void setExtraBtn(int resId) {
        extraLayout.setVisibility(View.VISIBLE);
        extraButton.setImageResource(resId);
    }

    /**
     * ImageView.setAlpha(int) takes 0 (transparent) to 255 (opaque).
     */
    public void setExtraBtnAlpha(int alpha) {
        extraButton.setAlpha(alpha);
    }

    public void setExtraBtnEnabled(boolean enabled) {
        // Enables the layout that owns the click listener, so a disabled layout keeps extra clicks
        // from reaching onClick.
        extraLayout.setEnabled(enabled);
    }

    public void setOnBackListener(OnBackClickListener listener) {
        this.backListener = listener;
    }

    public void setOnExtraListener(OnExtraClickListener listener) {
        this.extraListener = listener;
    }

    /**
     * The string is resolved through the application's resources rather than this view's context.
     */
    public void setTitleName(int id) {
        final String resName = VideoApplication.getInstance().getResources().getString(id);
        setTitleName(resName);
    }

    public void setTitleName(String text) {
        titleText.setText(text);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnExtraClickListener {
        void onExtraClick();
    }
}
