/*
 * Implemented by view holders to react when a drag starts or ends.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

public interface DragStateListener {

    void onDragClear();

    void onDragSelect();
}
