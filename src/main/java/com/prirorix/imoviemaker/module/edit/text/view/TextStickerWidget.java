/*
 * Interactive overlay for one placed text or sticker. The constructor builds a content frame
 * holding an image and a text view, inset by half a handle size so the delete and control handles
 * straddle its corners. setTextBean decides which of the two content views shows. onTouchEvent
 * drags the whole widget using raw screen coordinates and reports taps through the listener, while
 * rotation and scaling run through TextStickerTouchListener on the control handle, sharing the
 * package-private fields below. setEditEnd locks the widget: no handles, no touches.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

/**
 * A text or sticker placed over the video. The content (the bean's image, or its text in its font
 * and colour) sits in the middle; while selected, a delete handle (top left) and a rotate/scale
 * handle (bottom right, see TextStickerTouchListener) show around it. Dragging the widget moves
 * it; a tap reports to the OnStickerTouchingListener: type 0 selects (or deletes when the delete
 * handle was hit), type 1 is a tap on the sticker that is already selected (edit it).
 */
public class TextStickerWidget extends FrameLayout {

    public interface OnStickerTouchingListener {
        void onStickerClick(TextStickerWidget widget, int type);
    }

    // Rotation snaps to these angles (degrees) when the handle comes within 5 of them.
    final int[] snapAngles = {0, 90, 180};
    /**
     * Package-private so code in this package, such as the control handle's touch listener, can
     * read and write them; in this class only the size fields are set, in onSizeChanged.
     */
    float startAngle;
    float centerX;
    float centerY;
    float innerWidth;
    float innerHeight;
    float lastDistance;
    float currentDistance;
    float widgetScale;
    int outerWidth;
    int outerHeight;
    boolean isMoving;
    boolean isControlTouched;
    boolean hasRotated;

    private final FrameLayout contentView;
    private final ImageView imageView;
    private final TextView textView;
    private final ImageView deleteView;
    private final ImageView controlView;

    private TextBean textBean;
    private OnStickerTouchingListener touchingListener;
    private int surfaceWidth;
    private int surfaceHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * The running product of every ratio passed to applyScale; it starts at 1.
     */
    private float scale = 1f;
    private boolean hadScale;
    private boolean selecting;
    /**
     * Once true, the handles cannot be shown again by setSelecting and onTouchEvent ignores every
     * touch.
     */
    private boolean editEnd;
    /**
     * Set on ACTION_DOWN when the delete handle is hit while the sticker is selected, and cleared
     * on up or cancel.
     */
    private boolean deleteTouched;
    private boolean dragging;
    private boolean editing;
    /**
     * Screen coordinates at finger down; they stay stable while the widget itself moves.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The widget's own X and Y at finger down; each drag step is placed relative to these.
     */
    private float downX;
    private float downY;

    public TextStickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        int handleSize = getResources().getDimensionPixelSize(R.dimen.text_sticker_handle_size);
        contentView = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Both content views fill the frame on top of each other; setTextBean shows exactly one
        // and sets the other to GONE.
        contentView.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Half a handle size on every side, so each corner handle sits half over the content and
        // half over the margin.
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(contentView, contentParams);
        deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.edit_text_delete);
        addView(deleteView, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.START));
        controlView = new ImageView(context);
        controlView.setImageResource(R.drawable.text_sticker_control);
        addView(controlView, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
        // Only the bottom-right handle gets this listener; the delete handle has none and is
        // detected by hit-testing in onTouchEvent.
        controlView.setOnTouchListener(new TextStickerTouchListener(this));
        // Lets the scaled content draw past the widget's bounds instead of being cut off.
        setClipChildren(false);
        // A new widget starts unselected, with both handles and the frame hidden.
        hideControls();
    }

    /**
     * Only stores the four sizes; nothing in this class reads them back.
     */
    public void setDisplaySize(int surfaceWidth, int surfaceHeight, int screenWidth, int screenHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setTextBean(TextBean textBean) {
        this.textBean = textBean;
        // A null bean is stored, but the views keep showing whatever they showed before.
        if (textBean == null) return;
        // Non-empty text takes the text path even when the bean also has an image.
        if (!TextUtils.isEmpty(textBean.getText())) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(textBean.getText());
            // TextView.setTextSize(float) takes sp; a size of 0 or less keeps the current size.
            if (textBean.getTextSize() > 0) {
                textView.setTextSize(textBean.getTextSize());
            }
            if (textBean.getColors() != null && textBean.getColors().length > 0) {
                textView.setTextColor(textBean.getColors()[0]);
            }
            setTextTypeface(textBean.getFontName());
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (textBean.getPath() != null) {
                // Decoded on the calling thread at full size; a file that fails to decode gives
                // null, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(textBean.getPath());
                imageView.setImageBitmap(bitmap);
            } else if (textBean.getResId() != 0) {
                imageView.setImageResource(textBean.getResId());
            }
        }
    }

    public TextBean getTextBean() {
        return textBean;
    }

    // A newly made sticker takes the bean as its own.
    public void bindTextBean(TextBean textBean) {
        setTextBean(textBean);
    }

    // An existing sticker takes a copy of the chosen style, keeping its own bean apart from the
    // shared list.
    public void updateTextBean(TextBean textBean) {
        // A null argument throws here, before setTextBean is reached.
        setTextBean(textBean.clone());
    }

    public void setTextTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            textView.setTypeface(Typeface.DEFAULT);
            return;
        }
        // createFromAsset throws a RuntimeException when the font file is missing or unreadable,
        // so the default typeface is the fallback.
        try {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
        } catch (RuntimeException e) {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public String getText() {
        // When no bean is set, falls back to what the TextView currently shows.
        return textBean != null ? textBean.getText() : textView.getText().toString();
    }

    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the widget keeps its place in the layout while hidden.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        // Selection shows the handles and the frame only while editing is still open.
        if (selecting && !editEnd) {
            deleteView.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);
            contentView.setBackgroundResource(R.drawable.text_sticker_frame);
        } else {
            hideControls();
        }
    }

    public boolean getSelecting() {
        return selecting;
    }

    public void setTouchingListener(OnStickerTouchingListener listener) {
        this.touchingListener = listener;
    }

    // When the editing has ended the sticker no longer shows its handles or takes touches.
    public void setEditEnd(boolean editEnd) {
        this.editEnd = editEnd;
        if (editEnd) hideControls();
    }

    public boolean isCurrentSticker() {
        return selecting;
    }

    public float getScale() {
        return scale;
    }

    // Scales by the ratio of a pinch step (steps multiply).
    public void setScale(float ratio) {
        // Ratios multiply: 1.2 and then 1.5 leave the scale at 1.8.
        applyScale(ratio);
    }

    public void setHadScale(boolean hadScale) {
        this.hadScale = hadScale;
    }

    public void hideControls() {
        deleteView.setVisibility(View.INVISIBLE);
        controlView.setVisibility(View.INVISIBLE);
        contentView.setBackground(null);
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isDeleteTouched() {
        return deleteTouched;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isResizing() {
        return isControlTouched;
    }

    // Angle in degrees of the line from (centerX, centerY) to (x, y).
    public double calculateAngle(float x, float y, float centerX, float centerY) {
        // atan2 returns values from -180 to 180 degrees; because screen y grows downward, a point
        // to the right gives 0 and a point straight below gives 90.
        return Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /**
     * The arguments run x1, x2, y1, y2, not point by point: (3, 0, 4, 0) gives 5.
     */
    public float calculateDistance(float x1, float x2, float y1, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void applyScale(float ratio) {
        // Only the content frame is scaled, so the handles keep their size; the widget's own
        // bounds do not change either.
        scale *= ratio;
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        hadScale = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerWidth = w;
        outerHeight = h;
        // the content sits inside the handles' margins (it is not laid out yet here)
        innerWidth = w - deleteView.getLayoutParams().width;
        innerHeight = h - deleteView.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go through to the views beneath.
        if (editEnd) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // isInside also requires the handle to be visible; the event's coordinates are
                // local to this widget, the same frame the child bounds use.
                deleteTouched = selecting && isInside(deleteView, event);
                // Consuming the down is what lets this view receive the moves and the up that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a second finger down, this step neither moves the widget nor ends the drag.
                if (event.getPointerCount() > 1) return false;
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Raw screen coordinates are used because local ones shift as the widget moves.
                // The drag starts only past 8 pixels on one axis, for example dx 5 and dy 9, and
                // then holds until the finger lifts.
                if (dragging || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                    dragging = true;
                    // Each step is placed from the down-time position plus the total offset, so no
                    // error builds up over many steps.
                    setX(downX + dx);
                    setY(downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap reports type 1 only when the sticker was already selected and the delete
                // handle was not hit; every other tap reports 0. A drag reports 0 only for an
                // unselected sticker, so dragging a sticker also selects it, while dragging the
                // selected one reports nothing.
                boolean wasDragging = dragging;
                dragging = false;
                if (!wasDragging && touchingListener != null) {
                    boolean current = selecting;
                    touchingListener.onStickerClick(this, current && !deleteTouched ? 1 : 0);
                } else if (wasDragging && !selecting && touchingListener != null) {
                    touchingListener.onStickerClick(this, 0);
                }
                deleteTouched = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets its state without reporting anything.
                dragging = false;
                deleteTouched = false;
                return true;
            default:
                return false;
        }
    }

    private boolean isInside(View child, MotionEvent event) {
        // The bounds are inclusive and relative to this widget, so a touch exactly on the handle's
        // edge still counts.
        return child.getVisibility() == View.VISIBLE
                && event.getX() >= child.getLeft() && event.getX() <= child.getRight()
                && event.getY() >= child.getTop() && event.getY() <= child.getBottom();
    }
}
