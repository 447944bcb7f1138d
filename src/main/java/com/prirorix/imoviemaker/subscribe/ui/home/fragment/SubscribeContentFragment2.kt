/*
 * Plan 1 panel that reuses all of the base fragment's binding on its own layout and adds an arrow
 * that slides horizontally without end. The layout is inflated into rootView before the base
 * onViewCreated binds it.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.prirorix.imoviemaker.effect.R

class SubscribeContentFragment2 : SubscribeContentFragment() {

    companion object {
        fun newInstance(): SubscribeContentFragment2 {
            val fragment = SubscribeContentFragment2()
            val args = Bundle().apply {

            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.subscribe_content_fragment2, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super must run first so that the base binding works on this layout, which is already in
        // rootView.
        super.onViewCreated(view, savedInstanceState)
        //箭头水平往返无限循环移动
        val translate = TranslateAnimation(0f, 40f, 0f, 0f)
        // Each leg takes 600 ms; with REVERSE and a repeat count of -1 the arrow goes from 0 to 40
        // px and back forever.
        translate.duration=600
        translate.repeatCount= -1
        translate.setRepeatMode(Animation.REVERSE)
        var next_arrow = rootView.findViewById<ImageView>(R.id.next_arrow)
        next_arrow.startAnimation(translate)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
