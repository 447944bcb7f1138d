/*
 * Forwards a tab tap to the adapter's listener unless that tab is already selected; it does not
 * move the highlight itself.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabAdapter adapter;
    final int position;

    TabClickListener(TabAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedPosition == position) {
            return;
        }
        adapter.listener.onTabSelected(position);
    }
}
