/*
 * A LinearLayout whose drawing goes through a RoundCornerHelper. draw hands the canvas to the
 * helper, which calls back drawSuper to run the normal LinearLayout drawing. Size changes and the
 * corner radius are passed on to the same helper, which is created in both constructors.
 */
package com.prirorix.imoviemaker.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.ui.RoundCornerHelper;

public class RoundLinearLayout extends LinearLayout implements RoundCornerHelper.RoundCornerListener {

    private RoundCornerHelper roundHelper;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoundHelper();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoundHelper();
    }

    private void initRoundHelper() {
        roundHelper = new RoundCornerHelper(this);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called here. Normal drawing happens only when the helper calls
        // drawSuper, which is why the lint check is suppressed.
        roundHelper.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.onSizeChanged(w, h, oldw, oldh);
    }

    public void setRoundRadius(float radius) {
        roundHelper.setRoundRadius(radius);
    }

    @Override
    public void drawSuper(Canvas canvas) {
        // This gives the helper access to LinearLayout.draw. Calling this.draw here instead would
        // loop back into the helper.
        super.draw(canvas);
    }
}
