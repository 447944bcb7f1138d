/*
 * Carries an action code posted through the event bus. MUSIC_ACTION is 1 and ADD_IMAGE_ACTION is
 * 3, fixed at construction.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.edit;

public class ToolActionEvent {
    public static final int MUSIC_ACTION = 1;
    public static final int ADD_IMAGE_ACTION = 3;

    private int actionType;

    public ToolActionEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
