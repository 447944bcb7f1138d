/*
 * Inline progress panel that inflates its layout into itself and binds title, content, bar and
 * percentage views. It reads an optional title and content from XML attributes. An empty title
 * hides the title but keeps its space, while empty content removes that line from the layout.
 * setProgress clamps the value and shows a whole percentage. The panel keeps the screen on while
 * it is shown.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.Styleable;
import com.prirorix.imoviemaker.effect.R;

public class VideoEditProgressDialog extends RelativeLayout {

    private TextView percentText;

    private PredictableProgressBar progressBar;

    private TextView titleText;
    private TextView contentText;

    private View progressView;


    public VideoEditProgressDialog(Context context) {
        // Built without attributes, so the title and content keep whatever the inflated layout
        // defines.
        super(context);
        initView(context, null);
    }

    public VideoEditProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VideoEditProgressDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_progress_layout, this);
        titleText = (TextView) findViewById(R.id.activity_edit_progress_title_tv);
        contentText = (TextView) findViewById(R.id.activity_edit_progress_text_tv);
        progressView = findViewById(R.id.activity_edit_progress_view);
        progressBar = (PredictableProgressBar) findViewById(R.id.activity_edit_progress_bar);
        percentText = (TextView) findViewById(R.id.activity_edit_progress_text);
        if (attrs != null) {
            // Reads index 1 as the title and index 0 as the content from the
            // Styleable.VideoEditProgressDialog set.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.VideoEditProgressDialog);
            String title = a.getString(1);
            String content = a.getString(0);
            // The TypedArray is recycled once both strings are read. It must not be used after
            // this point.
            a.recycle();
            if (TextUtils.isEmpty(title)) {
                // INVISIBLE keeps the title's space in the layout, while the GONE used for the
                // content below lets that space collapse.
                titleText.setVisibility(View.INVISIBLE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
            }
        }
        // Keeps the screen on while this view is visible in a window.
        setKeepScreenOn(true);
    }

    // Clamps to [0, 1]; anything below 1% is shown as 0.
    public void setProgress(float progress){
        if (progress < 0){
            progress = 0;
        }else if (progress > 1){
            progress = 1;
        }
        if (progress < 0.01f){
            progress = 0f;
        }
        // Truncates to a whole percent. For example, 0.505 becomes 50, 0.009 becomes 0 under the
        // rule above, and 1.7 becomes 100 after clamping.
        int percent = (int) (progress * 100);
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }

    @Override
    public void setVisibility(int visibility) {
        // Only passes the call to RelativeLayout and adds no behaviour of its own.
        super.setVisibility(visibility);
    }
}
