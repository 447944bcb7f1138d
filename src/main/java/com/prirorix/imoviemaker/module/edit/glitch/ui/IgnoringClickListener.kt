package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View

/**
 * Click listener that does nothing.
 */
object IgnoringClickListener : View.OnClickListener {
/**
 * Called when a view has been clicked.
 *
 * @param v The view that was clicked.
 */
override fun onClick(v: View?) = Unit
}
