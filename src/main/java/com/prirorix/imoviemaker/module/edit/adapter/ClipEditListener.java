/*
 * Callbacks the clip list sends its host for taps, long presses, reorders and drag release.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

import android.support.v7.widget.RecyclerView;

public interface ClipEditListener {
    void onClipClicked(int offsetX, int position, boolean enableSpeed);

    void onClipLongClicked(RecyclerView.ViewHolder viewHolder);

    void onClipMoved(int fromIndex, int toIndex);

    void onAnimationFinished();
}
