/*
 * Callback that TabClickListener invokes with the tapped tab position.
 */
package com.prirorix.imoviemaker.module.edit.filter;

public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
