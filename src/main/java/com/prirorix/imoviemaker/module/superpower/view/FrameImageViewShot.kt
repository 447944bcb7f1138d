/*
 * Scale frame layout that inflates the super_power_capture layout into itself and plays a looping
 * frame animation as its background while visible, stopping and clearing it when invisible or
 * gone.
 */
package com.prirorix.imoviemaker.module.superpower.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.prirorix.imoviemaker.common.ui.scale.ScaleFrameLayout
import com.prirorix.imoviemaker.effect.R

class FrameImageViewShot @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ScaleFrameLayout(context, attributeSet, defStyleAttr) {
	private var animation: AnimationDrawable? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.super_power_capture, this, true)
	}

	private fun startAnimation() {
		// A run already in progress is kept, so repeated VISIBLE calls don't restart the
		// animation.
		if (animation != null && animation!!.isRunning) {
			return
		}
		animation = resources.getDrawable(R.drawable.super_frame_anim_shot) as AnimationDrawable
		animation!!.setOneShot(false)
		setBackground(animation)
		animation!!.start()
	}

	private fun stopAnimation() {
		// The stopped drawable stays in the field; being no longer running, the next start loads a
		// fresh one.
		setBackground(null)
		animation?.stop()
	}

	override fun setVisibility(visibility: Int) {
		super.setVisibility(visibility)
		when (visibility) {
			View.VISIBLE -> {
				startAnimation()
			}
			View.INVISIBLE, View.GONE -> {
				stopAnimation()
			}
		}
	}
}
