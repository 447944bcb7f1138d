/*
 * Passes a recycler adapter item click to the fragment, which opens the emoji editor for that
 * position.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter

internal class StickerSelectListener(private val fragment: StickerCommonFragment) : BaseRecyclerAdapter.OnItemClickListener {

    override fun onItemClick(pos: Int) {
        fragment.openEmojiEditor(pos)
    }
}
