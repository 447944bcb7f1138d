/*
 * Callback taking the view holder whose drag should begin.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
