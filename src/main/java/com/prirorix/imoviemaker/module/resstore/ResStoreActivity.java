/*
 * Sets up the store screen: a ViewPager with the magic and sticker fragments and their tabs. It
 * then starts both material loads and listens on the EventBus. A successful load rebuilds the
 * matching manager's banner data before that tab's fragment refreshes. A failed load schedules a
 * refresh on the pager, and download progress goes to both fragments. Registration happens in
 * onCreate, so onDestroy must unregister.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.adapter.ResStorePageAdapter;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadFailedEvent;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadSuccessEvent;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.module.resstore.stats.ShopStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The material store: a magic effects tab and a stickers tab, each a list of materials from the
 * material server that can be downloaded and used.
 */
public class ResStoreActivity extends BaseActivity {

    /**
     * The page index to open: 0 for magic effects, 1 for stickers, the order the fragments are
     * added in.
     */
    public static final String EXTRA_TAB = "tab";

    ResStoreFragmentHolder fragmentHolder;
    private ViewPager pager;

    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, ResStoreActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_store);
        this.fragmentHolder = new ResStoreFragmentHolder();
        // Fragments and titles are matched by index, so the two lists must keep the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(this.fragmentHolder.getMagicFragment());
        fragments.add(this.fragmentHolder.getStickerFragment());
        List<String> titles = Arrays.asList(getString(R.string.res_store_tab_magic), getString(R.string.res_store_tab_sticker));
        this.pager = findViewById(R.id.res_store_pager);
        this.pager.setAdapter(new ResStorePageAdapter(getSupportFragmentManager(), titles, fragments));
        this.pager.addOnPageChangeListener(new PageChangeListener(this));
        ((TabLayout) findViewById(R.id.res_store_tabs)).setupWithViewPager(this.pager);
        findViewById(R.id.res_store_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopStatistics.reportShopP1Back();
                finish();
            }
        });
        // Applied after the tabs are bound so tab and page agree; a missing extra opens the magic
        // tab.
        this.pager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        // Registering before the loads start lets their result events reach this screen.
        EventBusHelper.register(this);
        MagicMaterialManager.getInstance().refreshMaterials(false);
        StickerRepository.getInstance().startStickerLoad(false);
        ShopStatistics.reportMagicP1Page(1);
    }

    /**
     * Rebuilds both lists from the managers.
     */
    public void refresh() {
        this.fragmentHolder.getMagicFragment().refresh();
        this.fragmentHolder.getStickerFragment().refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaterialLoadSuccessEvent event) {
        if (event.isMagic()) {
            // The banner list is built from the freshly loaded materials before the fragment
            // redraws from it.
            MagicMaterialManager.getInstance().buildBannerList();
            this.fragmentHolder.getMagicFragment().refresh();
        } else {
            StickerRepository.getInstance().refreshBanners();
            this.fragmentHolder.getStickerFragment().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaterialLoadFailedEvent event) {
        // Posted on the pager's queue so the refresh runs after the current event handling has
        // finished.
        this.pager.post(new ActivityRefresher(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaterialDownloadEvent event) {
        this.fragmentHolder.getMagicFragment().updateDownloadState(event);
        this.fragmentHolder.getStickerFragment().updateDownloadState(event);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
