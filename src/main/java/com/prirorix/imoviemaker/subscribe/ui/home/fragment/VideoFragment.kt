/*
 * Shows five video pages in a ViewPager, and a separate SubscribeVideoController builds each
 * page's view. A page change runs onPageSelected, which records currentPosition, pauses and stops
 * every controller, then starts the chosen one. Fragment lifecycle calls go only to that current
 * controller, while onDestroy releases all of them. nextPage advances with wrap-around, and
 * newInstance packs the arguments that onCreate reads back.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.home.HomeViewPagerAdapter
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.utils.Log2

open class VideoFragment : Fragment() {

    private var videoRaw: Int? = null
    private var entrance: SubscribeEntrance = SubscribeEntrance.DEBUG_TOOLS


    /**
     * Index of the visible page. Only onPageSelected sets it, and the lifecycle callbacks use it
     * to pick one controller.
     */
    private var currentPosition = 0
    /**
     * One controller per page, so the list size fixes the page count at five; nextPage wraps by
     * this size.
     */
    private val controllers = arrayListOf(
        SubscribeVideoController(),
        SubscribeVideoController(),
        SubscribeVideoController(),
        SubscribeVideoController(),
        SubscribeVideoController()
    )

    private lateinit var mViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the defaults stay (a null raw ID and DEBUG_TOOLS). The keys must
        // match the ones newInstance writes.
        arguments?.also {
            videoRaw = it.getInt("VideoRaw")
            entrance = it.getSerializable("VideoEntrance") as SubscribeEntrance
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscribe_video_only, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Every controller is destroyed, not just the current one, because each page built its own
        // view in setupViewPager.
        for (controller in controllers) {
            controller.onDestroy()
        }

    }


    override fun onPause() {
        super.onPause()
        // Only the visible page's controller gets this call; onPageSelected handles the other
        // pages when the page changes.
        controllers[currentPosition].onPause()
    }


    override fun onResume() {
        super.onResume()
        controllers[currentPosition].onResume()
    }

    override fun onStart() {
        super.onStart()

        controllers[currentPosition].onStart()
    }

    override fun onStop() {
        super.onStop()

        controllers[currentPosition].onStop()

    }


    /**
     * Called by a page's controller when its video shows its first frame; nothing more to do here.
     */
    fun onVideoRenderStart() {
        Log2.d("baga", "onVideoRenderStart  $currentPosition")
    }

    fun nextPage() {
        Log2.d("baga", "currentPosition  ")
        mViewPager.apply {
            // Wraps around: from page 4, (4 + 1) % 5 = 0 goes back to the first page. The scroll
            // then fires onPageSelected, which updates currentPosition.
            setCurrentItem((currentPosition + 1) % controllers.size, true)
        }
    }

    open fun setupViewPager(view: View) {
        mViewPager = view.findViewById(R.id.video_viewpager)
        val views = ArrayList<ViewGroup>()
        for (i in controllers.indices) {
            // Page i gets raw resource sub_back + i (for example, page 2 gets sub_back + 2), and
            // only page 0 gets true as the last argument.
            views.add(
                controllers[i].createView(
                    this@VideoFragment,
                    i,
                    R.raw.sub_back + i,
                    i == 0
                ) as ViewGroup
            )
        }

        mViewPager.apply {
            adapter = HomeViewPagerAdapter(this@VideoFragment.activity!!, views)
            // With five pages, a limit of 5 on each side keeps every page's view alive while
            // swiping.
            offscreenPageLimit = 5
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // Pausing and stopping all controllers first means the old page stops before
                    // the selected one is replayed, started and resumed.
                    for (controller in controllers) {
                        controller.onPause()
                        controller.onStop()
                    }

                    controllers[currentPosition].let {
                        it.replay()
                        it.onStart()
                        it.onResume()
                    }


                }
            })
        }


    }

    companion object {


        /**
         * Stores the raw ID and entrance in the fragment's arguments, so they are kept when the
         * system re-creates the fragment.
         */
        fun newInstance(
            videoRaw: Int,
            entranceType: SubscribeEntrance
        ): VideoFragment {
            val instance = VideoFragment()
            instance.arguments = Bundle().apply {
                putInt("VideoRaw", videoRaw)
                putSerializable("VideoEntrance", entranceType)
            }
            return instance
        }
    }


}
