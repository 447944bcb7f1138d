package com.prirorix.imoviemaker.module.edit.adjust

class PreviewCallback internal constructor(private val fragment: VideoEditAdjustFragment) :
    AdjustManager.AdjustCallback {

  override fun onAdjusted() {
    val playerFragment = fragment.playerFragment
    // Nothing happens when findPlayer returns null or the player has no gpuImageView. The new
    // filter is already in the player's group: a redraw shows it, as the fragment's own callback does.
    playerFragment?.gpuImageView?.requestRender()
  }
}
