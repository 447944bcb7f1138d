/*
 * Drives the home header: four tappable areas (create, camera, portfolio, VIP) and an
 * auto-scrolling banner pager with tab indicators. The constructor looks up views and routes their
 * clicks through onClick, which forwards to the HomeClickListener and logs an event. setupPager
 * builds the pages, adapter, tabs and a handler that advances the pager every five seconds, and
 * TabPageChangeListener reads tabViews to keep the indicators in step. stopAutoScroll cancels
 * pending advances and releases the pages.
 */
package com.prirorix.imoviemaker.module.home.banner;

import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.common.ui.ListItemBase;
import com.prirorix.imoviemaker.common.ui.ViewPagerScroller;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.module.home.HomeBannerController;
import com.prirorix.imoviemaker.module.home.HomeViewPagerAdapter;
import com.prirorix.imoviemaker.module.home.listener.HomeClickListener;
import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.utils.ClickFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeBannerView extends ListItemBase implements View.OnClickListener {
    /**
     * This field is package-private so TabPageChangeListener can reach it, and it holds one tab
     * view per banner page, in page order.
     */
    ArrayList<View> tabViews = new ArrayList();
    private ArrayList<HomeBannerController> pages = new ArrayList();
    private HomeClickListener listener;
    private AutoScrollHandler autoScrollHandler;
    private View childRootView;
    private View createBg;
    private TextView createAddText;
    private View cameraBg;
    private TextView cameraAddText;
    private View portfolioBg;
    private TextView portfolioAddText;
    private TextView vipText1;
    private TextView vipText2;
    private TextView vipText3;
    private View vipBg;
    private Group vipGroup;
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    /**
     * One filter is shared by all four click targets, each passing its own view to isFastClick.
     */
    private ClickFilter clickFilter;

    /**
     * Uses GONE, so the group also gives up its layout space.
     */
    public void hideVip() {
        vipGroup.setVisibility(View.GONE);
    }

    /**
     * Only looks up views and wires clicks, and the pager stays empty until setupPager is called.
     */
    public HomeBannerView(View root, HomeClickListener listener, int realHeight) {
        this.listener = listener;
        this.clickFilter = new ClickFilter();
        childRootView = root.findViewById(R.id.child_new_root_view);
        createBg = root.findViewById(R.id.home_create_bg);
        createAddText = (TextView) root.findViewById(R.id.home_create_add_text);
        cameraBg = root.findViewById(R.id.home_camera_bg);
        cameraAddText = (TextView) root.findViewById(R.id.home_camera_add_text);
        portfolioBg = root.findViewById(R.id.home_portfolio_bg);
        portfolioAddText = (TextView) root.findViewById(R.id.home_portfolio_add_text);
        vipText1 = (TextView) root.findViewById(R.id.home_to_be_vip_text1);
        vipText2 = (TextView) root.findViewById(R.id.home_to_be_vip_text2);
        vipText3 = (TextView) root.findViewById(R.id.home_to_be_vip_text3);
        vipBg = root.findViewById(R.id.home_to_be_vip_bg);
        vipGroup = (Group) root.findViewById(R.id.home_to_vip_group);
        viewPager = (ViewPager) root.findViewById(R.id.home_viewpager);
        tabLayout = (LinearLayout) root.findViewById(R.id.home_tab_layout);
        createBg.setOnClickListener(this);
        cameraBg.setOnClickListener(this);
        portfolioBg.setOnClickListener(this);
        vipBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch fires the listener and logs only when a listener is set and the filter does
        // not report a fast click. Because of the short-circuit, isFastClick is not consulted when
        // the listener is null.
        if (view.equals(createBg)) {
            if (!(listener == null || clickFilter.isFastClick(createBg))) {
                listener.onCreateClick(createBg);
                StatisticsHelper.logEvent("homepage_creat_cli");
            }
        } else if (view.equals(cameraBg)) {
            if (!(listener == null || clickFilter.isFastClick(cameraBg))) {
                listener.onCameraClick(cameraBg);
                StatisticsHelper.logEvent("homepage_cam_cli");
            }
        } else if (view.equals(portfolioBg)) {
            if (!(listener == null || clickFilter.isFastClick(portfolioBg))) {
                listener.onPortfolioClick(portfolioBg);
                StatisticsHelper.logEvent("homepage_studio_cli");
            }
        } else if (view.equals(vipBg) && listener != null && !clickFilter.isFastClick(vipBg)) {
            listener.onVipClick(vipBg);
            StatisticsHelper.logEvent("homepage_sub_cli");
        }
    }

    /**
     * Sets fixed string resources on the six labels, and calling it again rewrites the same text.
     */
    public void bindTexts(boolean needBindBttvText) {
        createAddText.setText(R.string.home_create);
        cameraAddText.setText(R.string.home_capture);
        portfolioAddText.setText(R.string.portfolio_title);
        vipText1.setText(R.string.home_to_be_a);
        vipText2.setText(R.string.home_master);
        vipText3.setText(R.string.home_of_video_editor);
    }

    /**
     * Builds the page views first so their count can size the adapter, the tab row and the
     * auto-scroll wrap. Here that count is two.
     */
    public void setupPager(HomeActivity activity) {
        ArrayList<ViewGroup> itemViews = new ArrayList();
        pages.add(new HomeBannerController());
        pages.add(new HomeBannerController());
        for (int i = 0; i < pages.size(); i++) {
            HomeBannerController banner = pages.get(i);
            itemViews.add((ViewGroup) banner.inflateView(activity));
            // each page gets its own resource id, consecutive from the first one
            banner.bindBanner(i, 2131492911 + i);
        }
        new ViewPagerScroller(activity).replaceScroller(viewPager);
        viewPager.setAdapter(new HomeViewPagerAdapter(activity, itemViews));
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        // There is one tab per page view, so TabPageChangeListener can index tabViews by page
        // position.
        int iconCount = itemViews.size();
        for (int i = 0; i < iconCount; i++) {
            View tab = LayoutInflater.from(activity).inflate(R.layout.layout_home_tab, null);
            // Marks the first tab by hand to match the pager's starting item 0, since the page
            // listener only updates tabs when a page is later selected.
            if (i == 0) {
                tab.setPressed(true);
            }
            tabViews.add(tab);
            tabLayout.addView(tab);
        }
        // The first advance comes 5000 ms after setup, and each handled message then schedules the
        // next.
        autoScrollHandler = new AutoScrollHandler(viewPager, itemViews.size());
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Passing null removes every pending message on this handler. Before setupPager it does
     * nothing, since the handler is null and pages is empty.
     */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        for (HomeBannerController page : pages) {
            page.release();
        }
    }

    // Moves the pager to the next page every 5 seconds while the pager is alive.
    private static class AutoScrollHandler extends Handler {
        /**
         * A weak reference, so pending messages don't keep the pager alive. Once it is cleared, no
         * new message is scheduled and the loop ends.
         */
        private WeakReference<ViewPager> pagerRef;
        private int pageCount;

        AutoScrollHandler(ViewPager pager, int pageCount) {
            this.pagerRef = new WeakReference(pager);
            this.pageCount = pageCount;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                // Wraps around with modulo: with two pages, item 1 becomes (1 + 1) % 2 = 0, back
                // to the first page, animated.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount, true);
                sendEmptyMessageDelayed(0, 5000);
            }
        }
    }
}
