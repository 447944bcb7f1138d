/*
 * Forwards a tap on a style cell to VideoEditTextFragment.selectText with the cell's position,
 * which moves the highlight and restyles the current sticker.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;

class TextFragmentItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    final VideoEditTextFragment fragment;

    TextFragmentItemListener(VideoEditTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter.OnItemClickListener
    public void onItemClick(int position) {
        fragment.selectText(position);
    }
}
