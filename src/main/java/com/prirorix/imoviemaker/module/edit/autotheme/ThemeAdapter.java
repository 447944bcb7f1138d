/*
 * Binds a list of AutoThemeDataBean items to theme cards in a RecyclerView, showing the cover,
 * selection, download progress, pro badge and lock for each card. A full bind sets every view from
 * the bean. Partial binds keyed by an Integer payload refresh only one aspect, so other code
 * changes the bean first and then calls notifyItemChanged with a code. Tapping the empty ("null")
 * theme selects it directly and posts an AutoThemeEvent; tapping any other theme goes through the
 * subscription opportunity flow with a ThemeItemClickHandler. selectedPosition is shared between
 * the click handler and animateItem, which rewrites it whenever an item is drawn as selected.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.c.AutoThemeEvent;
import com.prirorix.imoviemaker.module.edit.model.ScrollEvent;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.Log2.Logger;
import com.prirorix.imoviemaker.utils.ToastUtils;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * Index of the selected theme. It starts at the first item and is rewritten by animateItem
     * each time a selected card is drawn, so it follows the last selected bind, not only clicks.
     */
    int selectedPosition = 0;
    Context context;
    List<AutoThemeDataBean> themes;
    OnThemeClickListener onItemClickListener;
    ScrollEvent themeConfig;
    int imageSize = 1610;
    /**
     * Both statistics events are created lazily once and then reused, with their fields
     * overwritten before each report.
     */
    private Statistics101Bean selectEvent;
    private final int cornerRadius;

    private Statistics101Bean setEvent;

    public ThemeAdapter(Context context, List<AutoThemeDataBean> themes) {
        this.context = context;
        // Lift distance in pixels for a selected card: 6dp converted for this screen, so at
        // density 2.0 it is 12px.
        this.cornerRadius = DensityUtils.dpToPx(this.context, 6.0F);
        this.themes = themes;
        themeConfig = new ScrollEvent();
        themeConfig.setSize(imageSize);
        themeConfig.setOffset(0);
    }


    /**
     * No bounds check here: a position outside themes throws IndexOutOfBoundsException from
     * List.get.
     */
    public AutoThemeDataBean getItem(int position) {
        return themes.get(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ly_edit_theme_item, parent, false);
        return new ThemeViewHolder(view);
    }


    final void reportSelectStatistics(AutoThemeDataBean theme) {
        if (selectEvent == null) {
            selectEvent = new Statistics101Bean("c000_edit_theme_sel");
        }
        // The theme name goes into entrance and the id, as a string, into location; tab is set
        // only on the select event.
        selectEvent.entrance = theme.getThemeName();
        selectEvent.location = theme.getThemeId() + "";
        selectEvent.tab = "2";
        StatisticsReporter.report(selectEvent);
    }

    final void reportSetStatistics(AutoThemeDataBean theme) {
        if (setEvent == null) {
            setEvent = new Statistics101Bean("c000_edit_theme_set");
        }
        setEvent.entrance = theme.getThemeName();
        setEvent.location = theme.getThemeId() + "";
        StatisticsReporter.report(setEvent);
    }


    public void setOnItemClickListener(OnThemeClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Partial-bind entry point. With no payload it falls back to the full bind; otherwise only the
     * first payload is read, and only when it is an Integer, so other payload types change
     * nothing.
     */
    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position, List<Object> payloads) {
        AutoThemeDataBean theme = themes.get(position);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer) {
                int state = (int) payloads.get(0);
                // 1001: selection changed, 1002: download progress, 1003: animated cover,
                // 1004: static cover, 1005: lock state
                if (state == 1001) {
                    animateItem(position, holder, theme.isSelected(), theme.isNull(), false);
                    // A deselected card stops showing download state, so progress and the download
                    // icon are hidden; a selected card keeps whatever they showed.
                    if (!theme.isSelected()) {
                        holder.progressLayout.setVisibility(View.GONE);
                        holder.downloadView.setVisibility(View.GONE);
                    }
                } else if (state == 1002) {
                    // Progress shows only while both flags are set; otherwise the download icon
                    // comes back unless the music file and zip are already on disk.
                    if (theme.isShowProgress() && theme.isDownloading()) {
                        showProgress(holder, theme);
                    } else {
                        Logger.log("AutoThemeAdapter", "NOTI_STATE_PROGRESS:hide,position=" + position);
                        holder.progressLayout.setVisibility(View.GONE);
                        if (theme.isMusicReady()) {
                            holder.downloadView.setVisibility(View.GONE);
                        } else {
                            holder.downloadView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The toast fires on every 1002 refresh while the flag stays set; full binds
                    // and clicks clear the flag.
                    if (theme.isDownloadFail()) {
                        ToastUtils.showToastResId(context, R.string.download_failed);
                    }
                } else if (state == 1003) {
                    loadCover(position, holder, theme);
                } else if (state == 1004) {
                    // The card at position 0 is skipped, so its cover keeps whatever it last
                    // showed.
                    if (position > 0) {
                        BitmapTypeRequest<String> request = Glide.with(context)
                                .load(theme.getCoverPath()).asBitmap();
                        request.placeholder(R.drawable.ic_launcher);
                        request.into(holder.cover);
                    }
                } else if (state == 1005) {
                    showProLock(holder, theme);
                }
            }
        }
    }

    private void showProgress(ThemeViewHolder holder, AutoThemeDataBean theme) {
        holder.downloadView.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(theme.getProgress());
        // The text is the raw number with no percent sign, so 42 shows as "42".
        holder.progressText.setText(theme.getProgress() + "");
    }

    private void showProLock(ThemeViewHolder holder, AutoThemeDataBean theme) {
        // Only the lock icon changes here; the pro badge is set on full bind.
        holder.gpLock.setVisibility(theme.isLocked() ? View.VISIBLE : View.GONE);
    }

    private void loadCover(int position, ThemeViewHolder holder, AutoThemeDataBean theme) {
        DrawableTypeRequest<String> request = Glide.with(context)
                .load(theme.getCoverPath());

        request.placeholder(R.drawable.ic_launcher);
        // SOURCE caches the original downloaded data, so the animated cover can be decoded again
        // without fetching it again.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // GifLoadListener gets this adapter and the position so it can act on this item's load
        // result.
        request.listener(new GifLoadListener(this, position));
        // The second argument is Glide's maximum loop count, so an animated cover plays once and
        // then stops.
        request.into(new GlideDrawableImageViewTarget(holder.cover, 1));
    }

    /**
     * Full bind. It clears the bean's failure flag, then sets every view so a recycled holder
     * keeps nothing from the theme it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        AutoThemeDataBean theme = getItem(position);

        theme.setDownloadFail(false);
        // The empty theme shows only a title and the selection marker; its download, pro and lock
        // views are always hidden.
        if (theme.isNull()) {
            holder.cover.setImageResource(R.drawable.ic_launcher);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.cutButton.setVisibility(View.GONE);
            holder.downloadView.setVisibility(View.GONE);
            holder.proView.setVisibility(View.GONE);
            holder.gpLock.setVisibility(View.GONE);

            if (theme.isSelected()) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            // With isNull true, a selected card only shows the marker and returns, while an
            // unselected card is moved back with zero duration.
            animateItem(position, holder, theme.isSelected(), true, true);
        } else {
            holder.cover.setImageResource(R.drawable.ic_launcher);
            holder.titleView.setVisibility(View.GONE);

            holder.cutButton.setVisibility(View.GONE);

            // The pro badge shows only for pro themes when there is no subscription; the lock icon
            // depends only on the bean.
            boolean needSub = theme.isPro() && !SubscriptionManager.Companion.isSubscribed();
            holder.proView.setVisibility(needSub ? View.VISIBLE : View.GONE);
            holder.gpLock.setVisibility(theme.isLocked() ? View.VISIBLE : View.GONE);
            // This first call, with isNull true, places the marker without lifting the card; the
            // call at the end, with isNull false, lifts a selected card and shows its cut button
            // with zero duration.
            animateItem(position, holder, theme.isSelected(), true, true);
            // An empty cover path leaves the placeholder set above.
            if (!TextUtils.isEmpty(theme.getCoverPath())) {
                BitmapTypeRequest<String> request = Glide.with(context)
                        .load(theme.getCoverPath()).asBitmap();
                request.placeholder(R.drawable.ic_launcher);
                request.into(holder.cover);
            }


            // isMusicReady checks the music file and the unpacked zip on disk on every bind; when
            // both are ready, no download state is shown.
            if (theme.isMusicReady()) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
            } else if (theme.isDownloading() && theme.isShowProgress()) {
                showProgress(holder, theme);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.VISIBLE);
            }

            animateItem(position, holder, theme.isSelected(), false, true);
        }


        // The listener captures the bind-time position and reads the bean again through getItem on
        // each tap.
        holder.coverLayout.setOnClickListener((v) -> {
            AutoThemeDataBean theme1 = getItem(position);
            theme1.setDownloadFail(false);
            if (theme1.isNull()) {
                // While the data manager reports enabled, the empty theme cannot be chosen and the
                // tap does nothing.
                if (AutoThemeDataManager.getInstance().getEnabled()) {
                    return;
                }
                Logger.log("AutoThemeAdapter", "选中主题：null");
                // The old selection is cleared and refreshed with payload 1001 before
                // selectedPosition moves, so the previous card is deselected.
                themes.get(selectedPosition).setSelected(false);
                notifyItemChanged(selectedPosition, 1001);
                selectedPosition = position;
                theme1.setSelected(true);
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                animateItem(position, holder, true, theme1.isNull(), false);
                // Choosing the empty theme removes the Theme function and announces the choice on
                // the event bus with this theme's id.
                FunctionRegistry.remove(VideoFunction.Theme);
                EventBusHelper.post(new AutoThemeEvent(theme1.getThemeId()));
            } else {
                ThemeItemClickHandler handler = new ThemeItemClickHandler(this, holder, v);
                // The subscription flow gets the theme's pro flag and calls back into
                // ThemeItemClickHandler, which holds this adapter, the holder and the clicked
                // view.
                OppInfo info = new OppInfo(SubscribeEntrance.VIDEO_EDIT_THEME, theme1.isPro());
                SubscribeOppManager.launchWithCallback(context, info, handler);
                // Refreshes the tapped card's download state at once through the 1002 path.
                notifyItemChanged(position, 1002);
            }
        });
    }


    /**
     * Draws the selected or unselected look. A selected card is lifted by cornerRadius and its cut
     * button fades in; an unselected card drops back and the button fades out. When not immediate,
     * the lift takes 200ms (150 + 50) and the button 150ms after a 50ms delay. Immediate, or
     * isNull when unselecting, sets every duration to 0.
     */
    final void animateItem(int position, ThemeViewHolder holder, boolean selected, boolean isNull, boolean immediately) {
        final int duration = 150;
        final int delay = 50;
        if (selected) {
            holder.selectedView.setVisibility(View.VISIBLE);
            // Side effect: any selected draw, even one from a bind, becomes the new
            // selectedPosition.
            selectedPosition = position;
            // The empty theme is never lifted and has no cut button.
            if (isNull) {
                holder.cutButton.setVisibility(View.GONE);
                return;
            }

            int moveDuration = !immediately ? duration + delay : 0;
            int animDuration = !immediately ? duration : 0;
            int animDelay = !immediately ? delay : 0;

            AnimatorUtils.slideY(holder.itemView, 0, -cornerRadius, moveDuration, 0, null);

            AnimatorUtils.fadeInSlideY(holder.cutButton, 0, -cornerRadius, animDuration, animDelay, new ShowAnimationListener(this, holder));

        } else {
            holder.selectedView.setVisibility(View.GONE);

            int moveDuration = isNull || immediately ? 0 : duration + delay;
            int animDuration = isNull || immediately ? 0 : duration;
            int animDelay = isNull || immediately ? 0 : delay;

            AnimatorUtils.slideY(holder.itemView, -cornerRadius, 0, moveDuration, 0, null);

            AnimatorUtils.fadeOutSlideY(holder.cutButton, -cornerRadius, 0, animDuration, animDelay, new HideAnimationListener(this, holder));
        }
    }

    /**
     * Marks the bean as downloading at 0 before the manager starts, so a progress refresh reads 0
     * instead of the bean's default of -1.
     */
    void startDownload(AutoThemeDataBean theme) {
        theme.setDownloading(true);
        theme.setProgress(0);

        AutoThemeDataManager.getInstance().downloadTheme(theme);
    }

    public interface OnThemeClickListener {
        void onThemeClick(View view, int position, AutoThemeDataBean theme);
    }


    /**
     * Looks up every child view once when the holder is created; each bind reuses these
     * references.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        View selectedView;
        View cutButton;
        View downloadView;
        TextView titleView;
        RelativeLayout progressLayout;
        TextView progressText;
        ProgressBar progressBar;
        RelativeLayout coverLayout;
        View proView;
        View gpLock;

        ThemeViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_edit_theme_cover);
            selectedView = itemView.findViewById(R.id.view_edit_theme_selected);
            cutButton = itemView.findViewById(R.id.btn_edit_theme_cut);
            downloadView = itemView.findViewById(R.id.iv_edit_theme_download);
            progressLayout = itemView.findViewById(R.id.ly_edit_theme_item_download_progress);
            titleView = itemView.findViewById(R.id.tv_edit_theme_title);
            progressText = itemView.findViewById(R.id.tv_edit_theme_item_download_progress_text);
            progressBar = itemView.findViewById(R.id.pb_edit_theme_item_download_progress_bar);
            coverLayout = itemView.findViewById(R.id.ly_edit_theme_cover);
            proView = itemView.findViewById(R.id.edit_theme_pro);
            gpLock = itemView.findViewById(R.id.edit_theme_gp_lock);
        }
    }
}
