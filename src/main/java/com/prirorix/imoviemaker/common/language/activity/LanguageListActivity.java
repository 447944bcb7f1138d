/*
 * Shows the language list held by the shared LanguageManager in a ListView and lets the user
 * switch to, or fetch, a language. initViews, run from onCreate, wires the back button, registers
 * with the event bus, loads the current list and, only when a network is available, calls
 * onSettingsChanged on the manager. The main-thread event handlers re-read the list into the
 * languages field, which the inner adapter reads directly for its count and rows. Each row's text
 * colour, state icon or progress wheel, and click action come from that item's flags. The bus
 * registration made in initViews is undone in onDestroy.
 */
package com.prirorix.imoviemaker.common.language.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.LanguageInfo;
import com.prirorix.imoviemaker.common.language.LanguageManager;
import com.prirorix.imoviemaker.common.language.event.LanguageErrorEvent;
import com.prirorix.imoviemaker.common.language.event.LanguageSwitchEvent;
import com.prirorix.imoviemaker.common.language.event.LanguageMessageEvent;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.ui.CommonTitle;
import com.prirorix.imoviemaker.ui.ProgressWheel;
import com.prirorix.imoviemaker.utils.Log2;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanguageListActivity extends BaseActivity implements CommonTitle.OnBackClickListener {
    private CommonTitle titleBar;
    private ListView listView;
    private LanguageAdapter adapter;

    private LanguageManager languageManager;
    /**
     * Null until initViews loads it, and the adapter treats null as an empty list. The field is
     * replaced, not changed in place, so rows show a new list only after notifyDataSetChanged.
     */
    private ArrayList<LanguageInfo> languages = null;

    private void initViews() {
        setContentView(R.layout.activity_language_list);
        titleBar = (CommonTitle) findViewById(R.id.ly_language_title);
        listView = (ListView) findViewById(R.id.lv_language_listView);
        // The adapter is attached before the list is loaded. That is safe because getCount returns
        // 0 while languages is null.
        adapter = new LanguageAdapter(this);
        listView.setAdapter(adapter);
        titleBar.setOnBackListener(this);
        languageManager = AppHolder.getInstance().getLanguageManager();
        // Registering before the first read means an update posted between these two steps still
        // causes a re-read.
        EventBusHelper.register(this);
        languages = languageManager.getLanguageList();
        adapter.notifyDataSetChanged();
        // Without a network the screen shows whatever list the manager already holds.
        if (NetworkUtils.isNetworkAvailable(this)) {
            languageManager.onSettingsChanged();
        }
    }

    @Override
    public void onBackClick() {
        // The title back button and the system back key report the same operation name, so both
        // ways out are counted alike.
        StatisticsReporter.reportOperation("c000_option_lang_use");
        finish();
    }

    @Override
    public void onRefreshText() {
        Log2.log("dev", "刷新textview");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.reportOperation("c000_option_lang_use");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initViews. Without it the bus would keep a reference
        // to the destroyed activity and keep calling its handlers.
        EventBusHelper.unregister(this);
    }

    /**
     * The event's message is not read; any message event only reloads the list and redraws every
     * row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanguageMessageEvent event) {
        languages = languageManager.getLanguageList();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanguageSwitchEvent event) {
        languages = languageManager.getLanguageList();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanguageErrorEvent event) {
        event.isRecoverable();
        throw null;
    }

    /**
     * A context that is not an Activity, such as the application context, has no task to start
     * into. Android then requires FLAG_ACTIVITY_NEW_TASK or refuses to start the activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LanguageListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The adapter reads the outer languages field on each call and keeps no copy of its own.
     */
    class LanguageAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public LanguageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            if (languages != null) {
                return languages.size();
            }
            return 0;
        }

        @Override
        public LanguageInfo getItem(int position) {
            if (languages != null) {
                // A position past the end makes ArrayList throw; only a null list yields null.
                return languages.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids do not follow an item when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their holder under tag_id_holder, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.language_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.tag_id_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
            }

            // With no list, the row is returned as inflated or recycled, without binding any data.
            if (languages == null) return convertView;

            final LanguageInfo item = languages.get(position);
            holder.nameView.setText(item.getDisplayName());
            final boolean isInUse = item.isInUse();
            if (isInUse) {
                holder.nameView.setTextColor(getResources().getColor(R.color.home_color_bg2));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.white));
            }

            // The checks run in priority order: in use, then downloading, then installed, then not
            // installed. For example, an item that is both installed and in use shows the in-use
            // icon.
            if (isInUse) {
                updateState(holder, false, R.drawable.language_state_in_use);
            } else if (item.isDownloading()) {
                updateState(holder, true, 0);
            } else if (item.isInstalled()) {
                updateState(holder, false, R.drawable.language_state_installed);
            } else {
                updateState(holder, false, R.drawable.language_state_download);
            }

            // Each row view keeps one listener under its own tag and reuses it. setItem rebinds it
            // each time, so a recycled row never acts on the item it showed before.
            ItemClickListener clickListener = (ItemClickListener) convertView.getTag(R.id.tag_id_onclicklistener);
            if (clickListener == null) {
                clickListener = new ItemClickListener();
                convertView.setTag(R.id.tag_id_onclicklistener, clickListener);
            }
            clickListener.setItem(item);
            convertView.setOnClickListener(clickListener);

            return convertView;
        }

        /**
         * Exactly one of the state icon and the progress wheel is visible at a time. visibleResId
         * is ignored while downloading, which is why callers pass 0 then.
         */
        private void updateState(ViewHolder holder, boolean isDownloading, int visibleResId) {
            if (isDownloading) {
                holder.stateView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                holder.stateView.setImageResource(visibleResId);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }
        }

        class ViewHolder {

            public TextView nameView;
            public ImageView stateView;
            public ProgressWheel progressView;

            ViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.language_name);
                stateView = (ImageView) itemView.findViewById(R.id.language_state);
                progressView = (ProgressWheel) itemView
                        .findViewById(R.id.language_download_progress);
            }

        }

        class ItemClickListener implements View.OnClickListener {

            private LanguageInfo item;

            public ItemClickListener() {
            }

            public void setItem(LanguageInfo item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // Taps on the language in use, or on one being downloaded, do nothing. An
                // installed language is applied by locale code through the manager, and the list
                // redraws when the resulting events arrive.
                if (item.isInUse()) return;
                if (item.isDownloading()) return;
                if (item.isInstalled()) {
                    languageManager.applyLanguage(item.getLocaleCode(), false);
                } else {
                    // Without a network, a tap on a language that is not installed has no effect
                    // at all.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        //未下载时
                        item.getLocaleCode();
                        item.setUsageState(2);
                        // The item's state was changed in place, so the adapter must redraw for
                        // the row to show it.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

}
