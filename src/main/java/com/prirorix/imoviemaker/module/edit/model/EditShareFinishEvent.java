/*
 * Carries one finish flag, set at construction and read by getFinished; toString shows it under
 * the name mFlagFinish.
 */
package com.prirorix.imoviemaker.module.edit.model;

/**
 * 编辑结果页面用于更新的实体类
 */

public class EditShareFinishEvent {
    private boolean mFlagFinish = false;

    public EditShareFinishEvent(boolean finish) {
        this.mFlagFinish = finish;
    }

    public boolean getFinished() {
        return mFlagFinish;
    }

    @Override
    public String toString() {
        return "EditShareFinishEvent{" +
                "mFlagFinish=" + mFlagFinish +
                '}';
    }
}
