/*
 * Plain mutable holder for one paint material's settings, with no validation; list setters store
 * the references they are given. GifFragment reads scale to size sticker bitmaps and touchLoc to
 * choose which point of a sticker sits under the finger. Unset fields stay null or 0, and a scale
 * of 0 yields zero-size sticker views.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import java.util.List;

public class MagicPenParams {

    private String label;
    private List<Integer> positions;
    private List<String> names;
    /**
     * Anchor used by GifFragment.placeTouchGif, for example BOTTOM puts the sticker's bottom-left
     * corner at the touch point.
     */
    private MagicPenTouchLoc touchLoc;
    /**
     * Multiplier on bitmap pixel size; 0.5 turns a 200x100 bitmap into a 100x50 view before the
     * user scale is applied.
     */
    private float scale;
    private int speed;
    private int strength;
    private int mode;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public List<String> getNames() {
        return names;
    }

    public int getSpeed() {
        return speed;
    }

    public MagicPenTouchLoc getTouchLoc() {
        return touchLoc;
    }

    public float getScale() {
        return scale;
    }

    public String getLabel() {
        return label;
    }

    public void setTouchLoc(MagicPenTouchLoc touchLoc) {
        this.touchLoc = touchLoc;
    }

    public int getMode() {
        return mode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
}
