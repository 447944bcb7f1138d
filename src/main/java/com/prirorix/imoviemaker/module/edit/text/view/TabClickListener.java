/*
 * Click handler bound to one tab position that forwards taps to whatever tab listener the owning
 * TabScrollerView holds at the moment of the click.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.view.View;

/**
 * A tap on a category tab: reports its position to the tab listener.
 */
class TabClickListener implements View.OnClickListener {
    final TabScrollerView owner;
    final int position;

    TabClickListener(TabScrollerView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The owner's field is read at click time, so a listener set after binding still receives
        // the tap; with none set, the tap is dropped.
        if (owner.tabClickListener != null) {
            owner.tabClickListener.onTabClick(position);
        }
    }
}
