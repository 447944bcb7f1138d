/*
 * Receives the swipe and move positions that ItemTouchCallback forwards by adapter position.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

public interface ItemTouchListener {

    void onItemSwiped(int i);

    boolean onItemMove(int i, int i2);
}
