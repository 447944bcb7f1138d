/*
 * Turns a drag on a control view into rotation and scaling of a TextStickerWidget, keeping all
 * drag state in the widget's own fields. ACTION_DOWN fixes a baseline angle, the widget's centre
 * and the starting finger distance. Each ACTION_MOVE measures the raw screen position against that
 * centre, sets a snapped rotation and scales by the ratio of the new distance to the last applied
 * one. ACTION_UP clears the drag flags.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.view.MotionEvent;
import android.view.View;

import com.prirorix.imoviemaker.utils.log.Logger;

class TextStickerTouchListener implements View.OnTouchListener {
    final TextStickerWidget widget;

    TextStickerTouchListener(TextStickerWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction keeps the pointer-index bits, so secondary-pointer down and up events match no
        // case and fall to default.
        switch (event.getAction()) {
            // The centre is computed once here, so every move in the same drag measures against the
            // same fixed point.
            case MotionEvent.ACTION_DOWN:
                // The baseline is the angle, around the pivot, of a point inset from the widget's
                // measured bottom-right corner by half the touched view's size; each move
                // subtracts it.
                this.widget.startAngle = (float) this.widget.calculateAngle(this.widget.getMeasuredWidth() - v.getWidth() / 2, this.widget.getMeasuredHeight() - v.getHeight() / 2, this.widget.getPivotX(), this.widget.getPivotY());
                this.widget.isMoving = false;
                this.widget.isControlTouched = true;
                this.widget.setSelecting(true);
                int[] location = new int[2];
                this.widget.getLocationOnScreen(location);
                this.widget.centerX = (this.widget.getX() + this.widget.getPivotX()) + ((((float) this.widget.outerWidth) - this.widget.innerWidth) / 2.0f);
                this.widget.centerY = (this.widget.getY() + this.widget.getPivotY()) + ((((float) this.widget.outerHeight) - this.widget.innerHeight) / 2.0f);
                this.widget.lastDistance = this.widget.calculateDistance(this.widget.centerX, event.getRawX(), this.widget.centerY, event.getRawY());
                break;
            // The flags are cleared so the next drag starts with no rotation on its first move.
            case MotionEvent.ACTION_UP:
                this.widget.isMoving = false;
                this.widget.isControlTouched = false;
                break;
            // Rotation is applied only from the second move event on, because isMoving becomes
            // true after the first.
            case MotionEvent.ACTION_MOVE:
                float finalAngle = ((float) this.widget.calculateAngle(event.getRawX(),
                        event.getRawY(), this.widget.centerX, this.widget.centerY)) - this.widget.startAngle;
                if (this.widget.isMoving) {
                    this.widget.hasRotated = true;
                    Logger.log("xifu", "finalAngle--->" + finalAngle);
                    // Snapping compares magnitudes, so one preset serves both directions: if
                    // snapAngles[1] held 90, a finalAngle of -88 becomes 88, lies within 85..95,
                    // snaps to 90 and is negated back to -90.
                    float rotationAngle = Math.abs(finalAngle);
                    // Snap to the preset angles when close enough
                    if (rotationAngle >= this.widget.snapAngles[0] && rotationAngle <= this.widget.snapAngles[0] + 5) {
                        rotationAngle = (float) this.widget.snapAngles[0];
                    } else if (rotationAngle >= this.widget.snapAngles[1] - 5 && rotationAngle <= this.widget.snapAngles[1] + 5) {
                        rotationAngle = (float) this.widget.snapAngles[1];
                    } else if (rotationAngle >= this.widget.snapAngles[2] - 5 && rotationAngle <= this.widget.snapAngles[2] + 5) {
                        rotationAngle = (float) this.widget.snapAngles[2];
                    }
                    if (!(finalAngle > 0.0f)) {
                        rotationAngle = -rotationAngle;
                    }
                    // setRotation takes an absolute angle, so each move replaces the previous
                    // rotation rather than adding to it.
                    this.widget.setRotation(rotationAngle);
                    this.widget.postInvalidate();
                }
                // The scaling below does not wait for this flag and runs on every move, the first
                // one included.
                this.widget.isMoving = true;
                int[] location2 = new int[2];
                this.widget.getLocationOnScreen(location2);
                float distance = this.widget.calculateDistance(this.widget.centerX, event.getRawX(), this.widget.centerY, event.getRawY());
                // Only scale while the resulting scale stays within [0.5, 3]
                if (!((distance / this.widget.lastDistance) * this.widget.getScale() > 3.0f)) {
                    if (!((distance / this.widget.lastDistance) * this.widget.getScale() < 0.5d)) {
                        this.widget.currentDistance = distance;
                        this.widget.widgetScale = this.widget.currentDistance / this.widget.lastDistance;
                        // With the next check this forms a 1 px dead zone: scale is applied and
                        // lastDistance advanced only when the distance moved by more than 1, so
                        // widgetScale is relative to the last applied step. With lastDistance 100,
                        // a distance of 100.6 does nothing, and a later 101.5 applies 1.015.
                        if (this.widget.currentDistance > this.widget.lastDistance + 1.0f) {
                            this.widget.applyScale(this.widget.widgetScale);
                            this.widget.lastDistance = this.widget.currentDistance;
                        }
                        if (this.widget.currentDistance < this.widget.lastDistance - 1.0f) {
                            this.widget.applyScale(this.widget.widgetScale);
                            this.widget.lastDistance = this.widget.currentDistance;
                        }
                        Logger.log("TextStickerWidget", "mWidgetScale--->" + this.widget.widgetScale);
                    }
                }
                return true;
            default:
                return false;
        }
        // Down and up also report the event as consumed; consuming ACTION_DOWN is what keeps the
        // following moves and the up event coming to this listener.
        return true;
    }
}
