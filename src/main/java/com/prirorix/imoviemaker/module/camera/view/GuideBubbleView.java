/*
 * Draws a speech-bubble guide hint: a filled path with a small triangular arrow on one edge,
 * holding a centred bold white TextView. The type picks the shape; addTextView uses it once to pad
 * the text away from the arrow strip, and onDraw rebuilds the path from the measured size on every
 * draw. anchorX (type 6) and pointerX (type 5) place the arrow.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class GuideBubbleView extends RelativeLayout {
    private Context context;
    private TextView textView;

    private Path path;
    private Paint paint;

    private LinearGradient gradient;

    /**
     * Depth of the arrow strip in dp, converted with dpToPx at each use: 14 from the first two
     * constructors, 6 from the five-argument one.
     */
    private int arrowSize;
    /**
     * Position the type 6 arrow follows, on the same scale as the screen width it is compared
     * with; no other type reads it.
     */
    private int anchorX;
    /**
     * Shape selector read by addTextView and onDraw: 1, 2, 5, 6 and 7 put the arrow at the bottom,
     * 3 and 4 at the top, and any other value draws nothing.
     */
    private int type = 2;
    /**
     * Tip x of the type 5 arrow in view pixels; at its default 0 the arrow spans -12dp to 12dp.
     */
    private int pointerX;

    private void addTextView(Context context) {
        textView = new TextView(context);
        textView.setText(getResources().getString(R.string.guide_tap_add_text));
        // The font file path comes from a string resource and is opened from assets, then applied
        // in bold.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_current_style));
        textView.setTypeface(typeface, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Types with the arrow at the bottom keep the text clear of it with a bottom margin
        if (type == 1 || type == 2 || type == 7 || type == 5 || type == 6) {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.context, arrowSize));
        } else {
            // Types 3 and 4, and any unlisted value, get a top margin instead, because their arrow
            // sits along the top edge.
            layoutParams.setMargins(0, DensityUtils.dpToPx(this.context, arrowSize), 0, 0);
        }
        addView(textView, layoutParams);

        // A ViewGroup skips onDraw by default; this turns it on so the bubble gets drawn. Only
        // addTextView calls it, so the one-argument constructor leaves that default in place.
        setWillNotDraw(false);

    }

    public GuideBubbleView(Context context) {
        super(context);
        this.context = context;
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Start and end colours are the same resource, so the fill is one flat colour whatever the
        // gradient's span.
        gradient = new LinearGradient(0, 0, getResources().getDimensionPixelOffset(R.dimen.guide_press_hold_width), getResources().getDimensionPixelOffset(R.dimen.guide_press_hold_height), getResources().getColor(R.color.home_color_bg2), getResources().getColor(R.color.home_color_bg2), Shader.TileMode.REPEAT);
        arrowSize = 14;

    }

    /**
     * Sets type before addTextView, which reads it to choose the text margin; the gradient spans
     * finalWidth by the guide_press_hold_height dimension.
     */
    public GuideBubbleView(Context context, int finalWidth, int type) {
        this(context);
        this.type = type;
        gradient = new LinearGradient(0, 0, finalWidth, getResources().getDimensionPixelOffset(R.dimen.guide_press_hold_height), getResources().getColor(R.color.home_color_bg2), getResources().getColor(R.color.home_color_bg2), Shader.TileMode.REPEAT);
        arrowSize = 14;

        addTextView(context);

    }

    public GuideBubbleView(Context context, int width, int height, int anchorX, int type) {
        this(context);
        this.type = type;
        this.anchorX = anchorX;
        gradient = new LinearGradient(0, 0, width, height, getResources().getColor(R.color.home_color_bg2), getResources().getColor(R.color.home_color_bg2), Shader.TileMode.REPEAT);
        arrowSize = 6;

        addTextView(context);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children, including the TextView, are drawn after onDraw returns, so the text lands on
        // top of the bubble.
        super.onDraw(canvas);

        // The path is rebuilt from scratch on every draw.
        path.reset();
        paint.setShader(gradient);

        switch (type) {
            case 6:
                // Corner radius in pixels; each quadTo uses the corner point as its control point,
                // rounding that corner by this radius.
                int dimen9 = getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_radius);
                //左上
                path.moveTo(dimen9, 0);
                path.quadTo(0, 0, 0, dimen9);
                //左下
                path.lineTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize) - dimen9);
                // The body ends arrowSize dp above the bottom; that strip stays empty except for
                // the arrow triangle.
                path.quadTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize), dimen9, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //箭头，跟随anchorX偏移
                //中间
                int screenWidth = DensityUtils.getScreenWidth(this.context);
                // diffWidth is how far a bubble-width span centred on anchorX would pass the
                // screen's right edge; a negative diffMinWidth is how far it would pass the left
                // one. Screen 1080, width 400, anchorX 1000 gives diffWidth 120 and arrowCenter
                // 320; anchorX 100 gives diffMinWidth -100 and arrowCenter 100.
                int diffWidth = anchorX + getMeasuredWidth() / 2 - screenWidth;
                int diffMinWidth = anchorX - getMeasuredWidth() / 2;
                int arrowCenter = 0;
                if (diffWidth > 0) {
                    arrowCenter = diffWidth + getMeasuredWidth() / 2;
                } else if (diffMinWidth < 0) {
                    arrowCenter = diffMinWidth + getMeasuredWidth() / 2;
                } else {
                    arrowCenter = getMeasuredWidth() / 2;
                }
                int fixArrowCenter = arrowCenter;
                //不能小于箭头长度
                int RDp4d65 = DensityUtils.dpToPx(this.context, 4.65f);
                // Clamps the centre so the arrow base, 4.65dp each side, stays inside the width;
                // anchorX 0 would give centre 0, raised to that half-width.
                if (fixArrowCenter <= (RDp4d65)) {
                    fixArrowCenter = RDp4d65;
                } else if ((fixArrowCenter + RDp4d65) >= getMeasuredWidth()) {
                    fixArrowCenter = getMeasuredWidth() - RDp4d65;
                }
                path.lineTo(fixArrowCenter - RDp4d65, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(fixArrowCenter, getMeasuredHeight());
                path.lineTo(fixArrowCenter + RDp4d65, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //右下
                path.lineTo(getMeasuredWidth() - dimen9, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.quadTo(getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize), getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize) - dimen9);
                //右上
                path.lineTo(getMeasuredWidth(), dimen9);
                path.quadTo(getMeasuredWidth(), 0, getMeasuredWidth() - dimen9, 0);

                break;
            case 7:
            case 2:
                int dimen8 = getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_radius);
                //左上
                path.moveTo(dimen8, 0);
                path.quadTo(0, 0, 0, dimen8);
                //左下
                path.lineTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize) - dimen8);
                path.quadTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize), dimen8, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //中间
                int middleX = getMeasuredWidth() / 2;
                //箭头偏移
                int RDp4d65w = DensityUtils.dpToPx(this.context, 4.65f);
                // The type 2 and 7 arrow is fixed at the horizontal centre, 4.65dp either side of
                // it.
                path.lineTo(middleX - RDp4d65w, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(middleX, getMeasuredHeight());
                path.lineTo(middleX + RDp4d65w, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //右下
                path.lineTo(getMeasuredWidth() - dimen8, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.quadTo(getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize), getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize) - dimen8);
                //右上
                path.lineTo(getMeasuredWidth(), dimen8);
                path.quadTo(getMeasuredWidth(), 0, getMeasuredWidth() - dimen8, 0);
                break;
            case 1:
                // Square-cornered body with the arrow near the left: base from 12dp to 30dp, tip
                // at 21dp.
                path.moveTo(0, 0);
                //左下
                path.lineTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //中间
                int RDp12d = DensityUtils.dpToPx(this.context, 12);
                int RDp21d = DensityUtils.dpToPx(this.context, 21);
                int RDp30d = DensityUtils.dpToPx(this.context, 30);
                path.lineTo(RDp12d, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(RDp21d, getMeasuredHeight());
                path.lineTo(RDp30d, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));

                //右下
                path.lineTo(getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //右上
                path.lineTo(getMeasuredWidth(), 0);

                break;
            case 3:
                // Arrow at the top, near the right edge
                path.moveTo(0, DensityUtils.dpToPx(this.context, arrowSize));
                // The body's top edge sits arrowSize dp down, leaving the strip above for the
                // triangle, whose tip reaches y = 0.
                path.lineTo(getMeasuredWidth() - DensityUtils.dpToPx(this.context, 30), DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth() - DensityUtils.dpToPx(this.context, 21), 0);
                path.lineTo(getMeasuredWidth() - DensityUtils.dpToPx(this.context, 12), DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth(), DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth(), getMeasuredHeight());
                path.lineTo(0, getMeasuredHeight());
                break;
            case 4:
                // Like type 3, but the top arrow is centred, its base 9dp either side of the
                // middle.
                path.moveTo(0, DensityUtils.dpToPx(this.context, arrowSize));
                int r9d = DensityUtils.dpToPx(this.context, 9);
                path.lineTo(getMeasuredWidth() / 2 - r9d, DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth() / 2, 0);
                path.lineTo(getMeasuredWidth() / 2 + r9d, DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth(), DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(getMeasuredWidth(), getMeasuredHeight());
                path.lineTo(0, getMeasuredHeight());
                break;
            case 5:
                // Square-cornered body whose bottom arrow, 12dp either side, is placed at
                // pointerX.
                path.moveTo(0, 0);
                //左下
                path.lineTo(0, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //箭头
                int realMidX = pointerX;
                int RDp12d2 = DensityUtils.dpToPx(this.context, 12);
                path.lineTo(realMidX - RDp12d2, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                path.lineTo(realMidX, getMeasuredHeight());
                path.lineTo(realMidX + RDp12d2, getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //右下
                path.lineTo(getMeasuredWidth(), getMeasuredHeight() - DensityUtils.dpToPx(this.context, arrowSize));
                //右上
                path.lineTo(getMeasuredWidth(), 0);
                break;
        }

        // Closing joins the last point back to the start, supplying the final edge, such as the
        // top edge for the bottom-arrow types; an unmatched type leaves the path empty.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Only stores the value; nothing here invalidates the view, so the new arrow position appears
     * on the next draw.
     */
    public void setPointerX(int pointerX) {
        this.pointerX = pointerX;
    }

    /**
     * textView exists only when one of the multi-argument constructors ran addTextView.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * Changes only the drawn shape, on the next draw; the text margin chosen at construction stays
     * as it was.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTypeface(Typeface currentTypeface) {
        textView.setTypeface(currentTypeface);
    }
}
