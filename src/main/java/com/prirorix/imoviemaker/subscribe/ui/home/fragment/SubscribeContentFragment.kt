/*
 * Bottom subscription panel used for plan 0, and the base for plans 1 and 2, whose subclasses only
 * swap the inflated layout. bindViewModel reads the cfg and entrance from the activity-scoped view
 * model. It fills the option, next and charging texts from the cfg, replacing fixed price literals
 * with the host activity's monthPrice, yearPrice and dailyPrice. It also builds a plan notice with
 * two clickable, colored spans. The host must implement SubFragmentListener and extend
 * SubscribeAbtestBaseActivity.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity
import com.prirorix.imoviemaker.subscribe.ui.model.SubscribeViewModel

open class SubscribeContentFragment : Fragment() {
    internal  var listener: SubFragmentListener? = null
    /**
     * Assigned in onCreateView, also by subclasses, and read by bindViewModel, so it must be set
     * before onViewCreated runs.
     */
    internal  lateinit var rootView: View
    private var abTestBean: SubscribeCfgBean? = null
    private var entrance: SubscribeEntrance = SubscribeEntrance.DEBUG_TOOLS
    internal var layoutMode: Int = 1
    companion object {
        fun newInstance(): SubscribeContentFragment {
            val fragment = SubscribeContentFragment()
            val args = Bundle().apply {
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
            throw RuntimeException("$context must implement SubFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.subscribe_content_fragment, container, false)
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
    }

    fun bindViewModel(){
        var viewModel = ViewModelProviders.of(activity!!).get(SubscribeViewModel::class.java)
        viewModel.entranceLiveData.value?.let { entrance=it  }
        // Without a cfg value abTestBean stays null and the cfg-driven texts keep whatever the
        // layout defines.
        viewModel.cfgLiveData.value?.let { abTestBean=it  }

        val subscribeTitle =  rootView.findViewById<TextView>(R.id.subscribeTitle)
        subscribeTitle.text = Html.fromHtml(getString(R.string.subscribe_title))

        // Casts the host, so a host that is not a SubscribeAbtestBaseActivity throws
        // ClassCastException here.
        val activity = activity as SubscribeAbtestBaseActivity
        applyPlanText(activity)

        val oneLayout = rootView.findViewById<View>(R.id.one_option_layout)
        val twoLayout = rootView.findViewById<View>(R.id.two_option_layout)
        // The second option starts out selected; each click listener is given the other option's
        // view.
        twoLayout.isActivated = true
        oneLayout.setOnClickListener(OneOptionClickListener(this, twoLayout))
        twoLayout.setOnClickListener(TwoOptionClickListener(this, oneLayout))

        rootView.findViewById<View>(R.id.next_layout).setOnClickListener(NextClickListener(this))

        abTestBean?.let {
            val oneOptionTitleView = rootView.findViewById<TextView>(R.id.one_option_title)
            // Swaps in the localized price, for example "USD 12.99 / month" with monthPrice
            // "$9.99" becomes "$9.99 / month"; text without the literal is left unchanged.
            oneOptionTitleView.text = it.goods1Desc1.replace("USD 12.99",activity.monthPrice)

            val twoOptionTitleView = rootView.findViewById<TextView>(R.id.two_option_title)
            twoOptionTitleView.text = it.goods2Desc1

            // An empty second description hides its view instead of showing blank text.
            if (TextUtils.isEmpty(it.goods2Desc2)){
                val powerUserView = rootView.findViewById<TextView>(R.id.two_option_describe)
                powerUserView.visibility = View.GONE
            }else{
                val powerUserView = rootView.findViewById<TextView>(R.id.two_option_describe)
                powerUserView.text = it.goods2Desc2.replace("USD 79.99",activity.yearPrice)
            }

            val nextTitleView = rootView.findViewById<TextView>(R.id.next_text)
            nextTitleView.text = it.goods3Desc1

            if (!TextUtils.isEmpty(it.chargingDesc)){
                val chargingDescView = rootView.findViewById<TextView>(R.id.subscribe_describe1)
                // The safe call covers layouts that lack subscribe_describe1, where findViewById
                // returns null.
                chargingDescView?.text = Html.fromHtml(it.chargingDesc.replace("USD 0.22",activity.dailyPrice))
            }
        }
    }

    private fun applyPlanText(activity: SubscribeAbtestBaseActivity) {
        val tipTextView = rootView.findViewById<TextView>(R.id.subscribe_describe2)

        val plan1String = resources.getString(R.string.subscribe_plan_text1)
        val plan2String = resources.getString(R.string.subscribe_plan_text2)
        val plan4String = resources.getString(R.string.subscribe_plan_text4)

        val planString = plan1String.replace("USD 79.99",activity.yearPrice)
            .replace("USD 0.22", activity.dailyPrice)
        // The plan text must still contain plan2String after price substitution; otherwise indexOf
        // returns -1 and the span range below is invalid. For example, with "Terms" at index 5 the
        // span covers 5 to 10.
        val firstLinkPosition = planString.indexOf(plan2String)
        val firstLinkSpan = FirstLinkSpan(this)

        val subscribeLinkPosition = planString.indexOf(plan4String)
        val secondLinkSpan = SecondLinkSpan(this)

        val ssb = SpannableString(planString)
        // Linkify runs before the custom spans are added, so the spans are laid over any
        // auto-detected links in the same text.
        Linkify.addLinks(ssb,Linkify.ALL)

        ssb.setSpan(
            firstLinkSpan,firstLinkPosition, firstLinkPosition +
                plan2String.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        ssb.setSpan(
            secondLinkSpan, subscribeLinkPosition, subscribeLinkPosition +
                plan4String.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // Without this view in the layout, the spans are built but never shown; with it,
        // LinkMovementMethod makes the link spans clickable.
        if (tipTextView != null){
            tipTextView.movementMethod = LinkMovementMethod.getInstance()
            var mydesc = tipTextView.resources.getColor(R.color.edit_text4)
            // The colored spans cover exactly the same ranges as the two link spans.
            ssb.setSpan(ForegroundColorSpan(mydesc),firstLinkPosition,
                firstLinkPosition +plan2String.length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(mydesc),subscribeLinkPosition,
                subscribeLinkPosition +plan4String.length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tipTextView.text= ssb
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
