/*
 * View holding a download progress fraction and a state code of 0, 1 or 2, with background,
 * in-progress and finished paints created at construction. setProgress picks the state, stores the
 * fraction and requests a redraw. draw adds nothing to View's own drawing in any of the three
 * states. onMeasure builds the left, right and inner rectangles once, from the values it receives.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class StickerDownloadButton extends View {

    /**
     * Holds 0, 1 or 2 as chosen in setProgress. draw switches on this value.
     */
    private int progressState = 0;
    private RectF leftRect;
    private RectF rightRect;
    private Rect innerRect;
    private Paint downloadingPaint;
    private Paint backPaint;
    private Paint finishedPaint;

    private float progress;//0 - 1
    private int backColor = 0xFC5575;
    private int downloadingColor = 0x494949;
    private int finishedColor = 0xFE7A57;
    private int measuredWidth;
    private int measuredHeight;

    public StickerDownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerDownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Called once from the constructor. Each paint is antialiased and takes its colour from the
     * matching field.
     */
    private void initPaints(){
        this.progress = 0;
        this.backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(backColor);
        this.finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishedPaint.setColor(finishedColor);
        this.downloadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downloadingPaint.setColor(downloadingColor);
    }

    private void setProgress(float progress) {
        // The state is chosen from the fraction held before the new one is stored. A held 0 gives
        // state 0, exactly 1 gives state 2, and anything else gives state 1.
        if (this.progress == 0) {
            this.progressState = 0;
        } else if (this.progress == 1) {
            this.progressState = 2;
        } else {
            this.progressState = 1;
        }
        this.progress = progress;
        // Requests a redraw so that draw runs with the updated state.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        switch (progressState) {
            case 0:
            case 1:
            case 2:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = widthMeasureSpec;
        this.measuredHeight = heightMeasureSpec;
        // Each rectangle is created only on the first measure and kept afterwards. With stored
        // width 200 and height 40, leftRect is (0, 0, 20, 40) and rightRect is (180, 0, 200, 40).
        if (this.innerRect == null){
            this.innerRect = new Rect(measuredWidth - measuredHeight / 2, 0, measuredWidth - measuredHeight, measuredHeight);
        }
        if (this.leftRect == null){
            this.leftRect = new RectF(0,0,measuredHeight / 2,measuredHeight);
        }
        if (this.rightRect == null){
            this.rightRect = new RectF(measuredWidth - measuredHeight / 2, 0,measuredWidth,measuredHeight);
        }
    }
}
