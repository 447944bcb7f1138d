package com.prirorix.imoviemaker.module.edit.adjust

class PreviewCallback internal constructor(private val fragment: VideoEditAdjustFragment) :
    AdjustManager.AdjustCallback {

  override fun onAdjusted() {
    val playerFragment = fragment.playerFragment
    // Nothing happens when findPlayer returns null or the player has no gpuImageView.
    playerFragment?.gpuImageView?.setInput(fragment.playerFragment?.playerView)
  }
}
