/*
 * Container fragment for the subscription screen. It reads a raw video id from its arguments and
 * takes the cfg and entrance from the activity's SubscribeViewModel. It places a VideoFragment in
 * the top container and picks the bottom content fragment by the cfg plan. Its listener callbacks
 * are passed on to the host, which onAttach requires to implement SubFragmentListener, and the
 * listener is cleared again in onDetach.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.model.SubscribeViewModel
import com.prirorix.imoviemaker.utils.replaceFragment

class CommonVideoFragment : Fragment(), SubFragmentListener {

    /**
     * Used if the fragment has no arguments; newInstance always sets the key.
     */
    private var videoRaw : Int = R.raw.subscribe_default
    private var abTestBean: SubscribeCfgBean? = null
    internal var listener : SubFragmentListener? = null
    /**
     * Kept when the view model's entrance has no value yet, and passed on to VideoFragment.
     */
    private var entrance: SubscribeEntrance = SubscribeEntrance.DEBUG_TOOLS
    companion object {
        fun newInstance(raw : Int) : CommonVideoFragment{
            val fragment = CommonVideoFragment()
            val args = Bundle().apply {
                putInt("VideoRaw", raw)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SubFragmentListener) {
            listener = context
        } else {
            // Fails fast at attach time instead of letting callbacks go nowhere later.
            throw RuntimeException("$context must implement SubFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoRaw = it.getInt("VideoRaw")
        }
    }

    override fun onVideoSelected(position: Int) {
       listener?.onVideoSelected(position)
    }

    override fun onNextRequested() {
        listener?.onNextRequested()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_subscribe_video, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this is the instance the host created with its factory; here
        // cfg and entrance are read once and not observed.
        var viewModel = ViewModelProviders.of(activity!!).get(SubscribeViewModel::class.java)
        abTestBean = viewModel.cfgLiveData.value
        viewModel.entranceLiveData.value?.let { entrance=it  }
       replaceFragment(
           VideoFragment.newInstance(videoRaw,entrance),
           R.id.videoFragmentContainer)

        // Plan 0, 1 and 2 each pick a content fragment; a null cfg or any other plan value leaves
        // the bottom container empty.
        when (abTestBean?.plan){
            0-> replaceFragment(
                SubscribeContentFragment.newInstance(),
                R.id.bottomFrameLayout)

            1-> replaceFragment(
                SubscribeContentFragment2.newInstance(),
                R.id.bottomFrameLayout)

            2-> replaceFragment(
                SubscribeContentFragment3.newInstance(),
                R.id.bottomFrameLayout)
        }
        // Runs last, after the view from onCreateView exists, because it looks up the close layout
        // in that view.
        bindCloseButton()
    }

    private fun bindCloseButton() {
        view!!.findViewById<FrameLayout>(ViewIds.closeLayout)
            .setOnClickListener(CloseClickListener(this))
    }
}
