/*
 * RecyclerView adapter for the local music list, with one optional inline ad row after the audio
 * rows. Audio rows show the title and duration, plus a use button when selected; their clicks go
 * through ItemClickListener and UseClickListener to the OnMusicItemListener. While innerAd is set,
 * getItemCount adds a row at position audioList.size(). That row is padded to fill the screen
 * below the list and filled by bindInnerAd, and AdCloseListener clears the ad again. The adapter
 * keeps the caller's list object itself, so flags changed by the activity show on the next notify.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.prirorix.imoviemaker.ad.AdViewBinder;
import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.music.activity.MusicLocalStoreActivity;
import com.prirorix.imoviemaker.module.edit.view.AutoScaleFitTextView;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.MusicViewHolder> {

    /**
     * Starts empty so counts work before setAudioList; later replaced by reference, not copied.
     */
    private List<AudioBean> audioList = new ArrayList<>();
    /**
     * Package-visible so AdCloseListener can call adjustEmptyViewPosition on it.
     */
    MusicLocalStoreActivity activity;
    private LayoutInflater inflater;
    /**
     * Read at click time by the listener classes; a null value turns clicks into no-ops.
     */
    OnMusicItemListener itemListener;
    private AdDataSource innerAd;

    public LocalMusicAdapter(MusicLocalStoreActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 设置列表
     */
    public void setAudioList(List<AudioBean> audioList) {
        // A null list is ignored and the previous list stays shown.
        if (audioList == null) {
            return;
        }
        this.audioList = audioList;
        notifyDataSetChanged();
    }

    public void setInnerAd(AdDataSource ad) {
        innerAd = ad;
        notifyDataSetChanged();
    }

    public void setItemListener(OnMusicItemListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 songs and an ad, positions 0 to 2 are type 0 and position 3 is type 1; this row
        // exists only while getItemCount counts the ad.
        if (position == audioList.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder holder;
        // Both types share MusicViewHolder; only type 0 rows read its fields.
        if (viewType == 0) {
            holder = new MusicViewHolder(inflater.inflate(R.layout.local_music_chooser_item, parent, false));
        } else {
            holder = new MusicViewHolder(inflater.inflate(R.layout.layout_inner_ad_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            AudioBean audio = audioList.get(position);
            holder.durationView.setText(audio.getDurationInTimeFormat());
            holder.useView.setVisibility(audio.mIsSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(audio.mIsSelected);
            holder.nameView.setText(audio.title);
            // Listeners are recreated on each bind so they carry the position being bound.
            holder.useView.setOnClickListener(new UseClickListener(this, position));
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));

        } else {
            int height = DensityUtils.getScreenHeight(activity);
            int bottomHeight = activity.getResources().getDimensionPixelSize(R.dimen.local_music_page_title_bar_height)
                    + audioList.size() * activity.getResources().getDimensionPixelSize(R.dimen.local_music_item_height);
            int adHeight = activity.getResources().getDimensionPixelSize(R.dimen.app_inner_ad_height);
            int adTopPadding = activity.getResources().getDimensionPixelSize(R.dimen.app_inner_ad_padding_top);

            // Pads the ad down only when everything fits: on a 1920 screen with a title of 150, 5
            // rows of 200, an ad of 300 and a top pad of 40, 1490 < 1920, so the padding becomes
            // 1920 - 1150 - 300 = 470. The top pad takes part in the check but is not subtracted.
            if (bottomHeight + adHeight + adTopPadding < height) {
                View view = holder.itemView.findViewById(R.id.empty_padding_view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = height - bottomHeight - adHeight;
                view.setLayoutParams(layoutParams);
            }

            bindInnerAd(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is counted only while an ad is set.
        if (innerAd != null) {
            return audioList.size() + 1;
        }
        return audioList.size();
    }

    /**
     * 绑定内部广告点击事件
     */
    public void bindInnerAd(View innerAdItemView) {
        // With no ad, or an unavailable one, nothing is built and the container keeps its current
        // children.
        if (innerAd == null) {
            return;
        }
        RelativeLayout innerAdParent = (RelativeLayout) innerAdItemView.findViewById(R.id.rl_inner_ad_container);
        if (innerAd.isUnavailable()) {
            return;
        }
        // Inflated without attaching; it is added only after the layout checks below pass.
        View adContainer = inflater.inflate(R.layout.local_music_ad_container, innerAdParent, false);
        ImageView iconView = (ImageView) adContainer.findViewById(R.id.iv_inner_ad_icon);
        TextView titleView = (TextView) adContainer.findViewById(R.id.tv_inner_ad_title);
        TextView desView = (TextView) adContainer.findViewById(R.id.tv_inner_ad_desc);
        TextView ctaView = (TextView) adContainer.findViewById(R.id.btn_inner_ad_confirm);
        ImageView closeView = (ImageView) adContainer.findViewById(R.id.iv_inner_ad_close);

        // The whole row view is passed, so closing fades the entire item rather than just the
        // card.
        closeView.setOnClickListener(new AdCloseListener(this, innerAdItemView));
        // Three layouts: ads with AdChoices get the choices view sized to it plus the tag icon;
        // left-close ads have the end alignment removed from the close button; all others, unless
        // they use the alt layout, return before anything is added.
        if (innerAd.hasAdChoices()) {
            FrameLayout adChoicesContainer = (FrameLayout) adContainer.findViewById(R.id.fl_inner_ad_choice);
            final ViewGroup.LayoutParams layoutparams = adChoicesContainer.getLayoutParams();
            AdChoicesView adChoicesView = new AdChoicesView(activity, innerAd.getAdChoicesInfo(), true);
            layoutparams.width = adChoicesView.getLayoutParams().width;
            layoutparams.height = adChoicesView.getLayoutParams().height;
            adChoicesContainer.setLayoutParams(layoutparams);
            adChoicesContainer.setVisibility(View.VISIBLE);
            adContainer.findViewById(R.id.iv_inner_ad_tag).setVisibility(View.VISIBLE);
            adChoicesContainer.addView(adChoicesView);
        } else if (!innerAd.isAltLayout()) {
            // 其他类型广告不显示
            if (!innerAd.isLeftClose()) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            closeView.setLayoutParams(params);
        }
        // Any container from an earlier bind is replaced.
        innerAdParent.removeAllViews();
        innerAdParent.addView(adContainer);

        // Population, click registration, the show report and the fade-in run only when the ad is
        // not yet bound; later binds skip this block.
        if (!innerAd.isAdBound()) {
            AdViewBinder.bindTitle(innerAd, titleView);
            AdViewBinder.bindBody(innerAd, desView);
            AdViewBinder.bindCallToAction(innerAd, ctaView);
            AdViewBinder.bindIcon(activity.getApplicationContext(), innerAd, iconView);

            AdViewBinder.loadAd(innerAd);
            AdViewBinder.registerClickViews(activity.getApplicationContext(), innerAd,
                    innerAd.getAdId(), adContainer, iconView, titleView, desView, ctaView);

            Statistics101Bean bean = new Statistics101Bean("f000_inad_lcmusic_show");
            // The entrance is "1" for AdChoices ads, "2" for left-close or alt-layout ads and
            // empty otherwise.
            bean.entrance = innerAd.hasAdChoices() ? "1" : (innerAd.isLeftClose() || innerAd.isAltLayout() ? "2" : "");
            StatisticsReporter.report(bean);

            AdViewBinder.ignoreAd(activity.getApplicationContext(), innerAd); //此广告只显示一次
            AnimatorUtils.fadeIn(adContainer, 300L, 0L, null);
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        AutoScaleFitTextView durationView;
        View useView;

        MusicViewHolder(View itemView) {
            super(itemView);
            durationView = (AutoScaleFitTextView) itemView.findViewById(R.id.tv_local_music_duration);
            nameView = (TextView) itemView.findViewById(R.id.tv_local_music_name);
            useView = itemView.findViewById(R.id.rl_local_music_use);
        }
    }

    /**
     * Implemented by MusicLocalStoreActivity; positions refer to adapter rows, which equal
     * audioList indices for audio rows.
     */
    public interface OnMusicItemListener {
        void onItemClick(View view, int position);
        void onItemUseClick(View view, int position);
    }


}
