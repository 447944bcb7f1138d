/*
 * Acts on a tapped theme row when the premium check reports back. A locked theme opens the rating
 * dialog. A theme whose music is present is either selected or, if already selected, handed to the
 * click listener for the settings screen. A theme without music switches to the progress state and
 * starts a download, or refetches the theme list when its music name or id is still unknown, after
 * checking the network.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.c.AutoThemeEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.rate.GpRateManager;
import com.prirorix.imoviemaker.subscribe.manager.OppCallback;
import com.prirorix.imoviemaker.subscribe.manager.OppEntrance;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

class ThemeItemClickHandler extends OppCallback {
    final ThemeAdapter adapter;
    final ThemeAdapter.ThemeViewHolder holder;
    final View itemView;

    ThemeItemClickHandler(ThemeAdapter adapter, ThemeAdapter.ThemeViewHolder holder, View itemView) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public void onPremiumResult(OppEntrance oppEntrance) {
        // The row position is read when the callback runs, not when the tap happened.
        AutoThemeDataBean item = adapter.getItem(holder.getLayoutPosition());
        if(item.isLocked()){
            GpRateManager.getInstance().showRateDialog((Activity) adapter.context,true);
            return;
        }
        if (item.isMusicReady()) {
            int layoutPosition = holder.getLayoutPosition();
            Logger.log("AutoThemeAdapter", "第" + layoutPosition + "主题音乐数据存在");
            item.setDownloading(false);
            item.setShowProgress(false);
            if (!item.isSelected()) {
                // While the manager reports enabled, selecting a new theme is blocked.
                // AutoThemeFragment clears the flag when it creates its view.
                if (AutoThemeDataManager.getInstance().getEnabled()) {
                    return;
                }
                Logger.log("AutoThemeAdapter", "选中主题：" + item.getThemeId() + ",music:" + item.getMusicId());
                // The old row is cleared and redrawn with payload 1001 before selectedPosition
                // changes, because the notify call must use the old index.
                AutoThemeDataBean lastSelect = adapter.themes.get(adapter.selectedPosition);
                lastSelect.setSelected(false);
                adapter.notifyItemChanged(adapter.selectedPosition, 1001);

                adapter.selectedPosition = layoutPosition;
                item.setSelected(true);

                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);

                adapter.animateItem(layoutPosition, holder, true, item.isNull(), false);

                // A pro theme picked by a non-subscriber registers its music info with true. Any
                // other choice removes the Theme function.
                if (item.isPro() && !SubscriptionManager.Companion.isSubscribed()) {
                    FunctionRegistry.register(item.getMusicInfo(), true);
                } else {
                    FunctionRegistry.remove(VideoFunction.Theme);
                }

                adapter.reportSelectStatistics(item);

                EventBusHelper.post(new AutoThemeEvent(item.getThemeId()));
            } else {
                Logger.log("AutoThemeAdapter", "已被选中，跳转设置页");
                if (adapter.onItemClickListener != null) {
                    adapter.reportSetStatistics(item);
                    adapter.onItemClickListener.onThemeClick(itemView, layoutPosition, item);
                }
            }
            return;
        }

        Logger.log("AutoThemeAdapter", "选中主题：" + item.getThemeId() + ",没有数据");
        Logger.log("AutoThemeAdapter", "切换主题item到进度条状态");
        // Progress is shown before branching, and each no-network branch turns it off again.
        item.setShowProgress(true);

        MusicManager.getInstance().loadCategories(false);

        if (!item.isDownloading()) {
            Logger.log("AutoThemeAdapter", holder.getAdapterPosition() + "主题尚未开始下载");
            // A direct download needs both the music name and id. Without them the theme list is
            // refetched, and the row is marked downloading at progress 0 so that a failed list
            // load can find and reset it.
            if (!TextUtils.isEmpty(item.getMusicName()) && !TextUtils.isEmpty(item.getMusicId())) {
                Logger.log("AutoThemeAdapter", "主题列表信息已获取");
                item.setDownloading(true);
                if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                    Logger.log("AutoThemeAdapter", "开始下载");
                    adapter.startDownload(item);
                } else {
                    Logger.log("AutoThemeAdapter", "没有网络，弹出无网提示");
                    ToastUtils.showToastResId(VideoApplication.getContext(), R.string.network_unavailable);
                    item.setDownloading(false);
                    item.setShowProgress(false);
                }
            } else if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                Logger.log("AutoThemeAdapter", "主题列表信息未获取，将对应item起换到进度条状态，开始获取主题列表信息");
                AutoThemeDataManager.getInstance().refreshThemes(true);
                item.setDownloading(true);
                item.setProgress(0);
                item.setShowProgress(true);
            } else {
                Logger.log("AutoThemeAdapter", "没有网络，弹出无网提示");
                ToastUtils.showToastResId(VideoApplication.getContext(), R.string.network_unavailable);
                item.setDownloading(false);
                item.setShowProgress(false);
            }
        } else {
            // A second tap during a download only logs and does not start another one.
            Logger.log("AutoThemeAdapter", item.getMusicId() + "正在下载");
        }
    }
}
