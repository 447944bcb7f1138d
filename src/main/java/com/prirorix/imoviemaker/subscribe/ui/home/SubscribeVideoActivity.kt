/*
 * Hosts the subscription video screen and creates the activity-scoped SubscribeViewModel from the
 * base class's cfgBean and entrance. It then places CommonVideoFragment with the default raw video
 * into the container. As the SubFragmentListener, it maps a selected video position to
 * onPlanSelected and a next request to onCloseRequested(true).
 */
package com.prirorix.imoviemaker.subscribe.ui.home

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity
import com.prirorix.imoviemaker.subscribe.ui.home.fragment.CommonVideoFragment
import com.prirorix.imoviemaker.subscribe.ui.home.fragment.SubFragmentListener
import com.prirorix.imoviemaker.subscribe.ui.model.SubscribeViewModel
import com.prirorix.imoviemaker.utils.replaceFragmentInActivity
import com.prirorix.imoviemaker.utils.Log2

class SubscribeVideoActivity : SubscribeAbtestBaseActivity(), SubFragmentListener {
    override fun onVideoSelected(position: Int) {
        onPlanSelected(position)
    }

    private fun applyDefaultSelection() {
        onCloseRequested(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe)

        // The factory must be used here first, because the fragments later look up this view model
        // by activity without a factory and get back this same instance.
        val model = ViewModelProviders.of(this, SubscribeViewModel.Factory(cfgBean, entrance))
            .get(SubscribeViewModel::class.java)

        Log2.d("baga", "SubscribeVideoActivity  ${model.cfgLiveData.value?.goodsDescriptions}")

        // This runs after the view model exists, so the fragment's onViewCreated can read cfg and
        // entrance from it.
        replaceFragmentInActivity(
            CommonVideoFragment.newInstance(R.raw.subscribe_default),
            R.id.subFragmentContainer
        )
    }

    override fun onNextRequested() {
        applyDefaultSelection()
    }


}
