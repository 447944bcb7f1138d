/*
 * Pairs a clip position with a label; only the label can be read back.
 */
package com.prirorix.imoviemaker.module.camera.event;

public class ClipInfo {
    private String label;
    private int position;

    public ClipInfo(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
