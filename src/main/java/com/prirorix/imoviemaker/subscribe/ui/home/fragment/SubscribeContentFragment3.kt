/*
 * Plan 2 panel that reuses the base fragment's binding on its own layout. After binding, it
 * configures the shimmer container in that layout and then calls a() on it.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.ui.shimmer.ShimmerFrameLayout

class SubscribeContentFragment3 : SubscribeContentFragment() {
    /**
     * Set only in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var shimmerLayout: ShimmerFrameLayout

    companion object {
        fun newInstance(): SubscribeContentFragment3 {
            val fragment = SubscribeContentFragment3()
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
        rootView = inflater.inflate(R.layout.subscribe_content_fragment3, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so the texts are bound before the shimmer container is configured.
        shimmerLayout = rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerLayout.setBaseAlpha(0.85f)
        shimmerLayout.setDuration(1500)
        shimmerLayout.a()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
