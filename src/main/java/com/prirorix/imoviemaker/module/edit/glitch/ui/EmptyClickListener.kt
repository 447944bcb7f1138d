/*
 * Shared stateless click listener whose onClick does nothing.
 */
package com.prirorix.imoviemaker.module.edit.glitch.ui

import android.view.View

object EmptyClickListener : View.OnClickListener{
  override fun onClick(v: View?) = Unit
}
