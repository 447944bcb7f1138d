/*
 * Binds VideoThemeItemBean entries to theme tiles, showing the name, a Glide-loaded icon, a music
 * badge, a new-theme dot and download state, and animates the selected tile upward. Position 0 is
 * handled apart from the others: it never shows download UI, and its raised and flat styles are
 * swapped relative to the other tiles. Each bind installs a fresh ThemeItemClickListener.
 * setHighlight can mark a position so that its next bind posts a ViewClickRunnable on the
 * main-thread handler. release clears any such pending callbacks.
 */
package com.prirorix.imoviemaker.module.edit.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.edit.view.SpecifiedTextView;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    long lastUpdateTime;
    private boolean paused;
    /**
     * Both positions use -1 to mean none.
     */
    int highlightedPosition = -1;
    int pendingPosition = -1;
    private int iconSpacing = 0;
    List<VideoThemeItemBean> themes = new ArrayList();
    Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    /**
     * Starts true, so no highlight runnable is posted until setHighlight is called with reset
     * true.
     */
    boolean selectionHandled;
    boolean reportEnabled;

    public ThemeAdapter(Context context) {
        this.context = context;
        this.selectionHandled = true;
        this.reportEnabled = true;
        this.iconSpacing = DensityUtils.dpToPx(context.getApplicationContext(), 5.0f);
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Acts only when pendingPosition is greater than 0, so a pending value of 0 or -1 leaves
     * everything untouched. It deselects both the pending item and item 0, refreshes both rows and
     * clears the pending mark.
     */
    public void resetPending() {
        if (this.pendingPosition > 0) {
            this.themes.get(this.pendingPosition).setSelected(false);
            notifyItemChanged(this.pendingPosition);
            this.themes.get(0).setSelected(false);
            notifyItemChanged(0);
            this.pendingPosition = -1;
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.video_theme_item, parent, false));
    }

    public void release() {
        // Drops every message and runnable queued on the handler, including highlight runnables
        // that have not run yet. An event is logged only when reportEnabled is false.
        this.handler.removeCallbacksAndMessages(null);
        if (!this.reportEnabled) {
            EventLog.logEvent("2");
        }
    }

    public void setThemes(List<VideoThemeItemBean> themes) {
        // Replaces the list reference rather than copying it, then redraws every row.
        this.themes = themes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        VideoThemeItemBean bean = this.themes.get(position);
        holder.nameText.setText(bean.getName());
        if (bean.getIcon() != null) {
            // Glide shows the placeholder drawable until the icon at the bean's URL string has
            // loaded.
            DrawableTypeRequest<String> request = Glide.with(this.context).load(bean.getIcon());
            request.placeholder(R.drawable.ic_launcher);
            request.into(holder.iconView);
        } else if (position == 0) {
            if (bean.isSelected()) {
                holder.iconView.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_launcher);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.ic_launcher);
        }
        // The dot needs a new, undownloaded theme whose id is still in the unclicked set.
        int i = (bean.isNewTheme() && !bean.hasDownload()
                && ThemeManager.getInstance().getUnclickedNewThemeIds()
                        .contains(Long.valueOf(bean.getId()))) ? View.VISIBLE : View.GONE;
        holder.newRedDot.setVisibility(i);
        // The music badge depends only on hasMusic, independent of selection and position.
        holder.musicIcon.setVisibility(bean.hasMusic() ? View.VISIBLE : View.GONE);
        if (bean.isSelected()) {
            // For position 0 the styles are swapped. When selected it gets the flat white style;
            // when unselected (the else branch at the end) it gets the raised style.
            if (position != 0) {
                // The lift is iconSpacing, which is 5 dp converted to pixels. The overshoot
                // interpolator with tension 3 gives a short bounce over 200 ms.
                holder.iconView.animate().scaleX(1.03f).scaleY(1.03f).translationY(-this.iconSpacing).setDuration(200).setInterpolator(new OvershootInterpolator(3.0f)).start();
                holder.musicIcon.animate().translationY(-this.iconSpacing).setDuration(200).setInterpolator(new OvershootInterpolator(3.0f)).start();
                holder.bottomTriangle.setVisibility(View.VISIBLE);
                holder.bottomTriangle.animate().alpha(1.0f).setDuration(200).start();
                // This ARGB int is the highlight text color.
                holder.nameText.setTextColor(-14447617);
            } else {
                // A 1 ms animation snaps the icon back while still cancelling any running raise
                // animation on the same view.
                holder.iconView.animate().scaleX(1.0f).scaleY(1.0f).translationY(0.0f).setDuration(1).start();
                holder.musicIcon.animate().translationY(0.0f).setDuration(1).start();
                holder.bottomTriangle.setAlpha(0.0f);
                holder.bottomTriangle.setVisibility(View.GONE);
                holder.nameText.setTextColor(Color.WHITE);
            }
        } else if (position != 0) {
            holder.iconView.animate().scaleX(1.0f).scaleY(1.0f).translationY(0.0f).setDuration(1).start();
            holder.musicIcon.animate().translationY(0.0f).setDuration(1).start();
            holder.bottomTriangle.setAlpha(0.0f);
            holder.bottomTriangle.setVisibility(View.GONE);
            holder.nameText.setTextColor(Color.WHITE);
        } else {
            holder.iconView.animate().scaleX(1.03f).scaleY(1.03f).translationY(-this.iconSpacing).setDuration(200).setInterpolator(new OvershootInterpolator(3.0f)).start();
            holder.musicIcon.animate().translationY(-this.iconSpacing).setDuration(200).setInterpolator(new OvershootInterpolator(3.0f)).start();
            holder.bottomTriangle.setVisibility(View.VISIBLE);
            holder.bottomTriangle.animate().alpha(1.0f).setDuration(200).start();
            holder.nameText.setTextColor(-14447617);
        }
        // Position 0 never shows download UI, whatever state its bean reports.
        if (position == 0) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
        } else {
            int downloadState = bean.getDownloadState();
            // Download states: 1 shows the download icon, 3 shows the progress overlay at 0, 2
            // shows the bean's current progress, and any other value hides both.
            if (downloadState == 1) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadingLayout.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                if (downloadState == 3) {
                    holder.showProgress(0);
                } else if (downloadState == 2) {
                    holder.showProgress(bean.getDownloadProgress());
                } else {
                    holder.downloadingLayout.setVisibility(View.GONE);
                }
            }
        }
        // The listener captures the position and bean at bind time, so it is replaced on every
        // rebind.
        holder.itemLayout.setOnClickListener(new ThemeItemClickListener(this, position, bean, holder));
        // Posts the runnable only when this row is the highlighted position and selectionHandled
        // is false. For example, setHighlight(4, true) makes the next bind of row 4 post it.
        if (!(this.highlightedPosition != position || this.selectionHandled)) {
            this.handler.post(new ViewClickRunnable(this, holder));
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Passing reset true clears selectionHandled, which arms a runnable for the next bind of that
     * position. Passing false leaves the position recorded without arming it.
     */
    public void setHighlight(int position, boolean reset) {
        this.highlightedPosition = position;
        this.selectionHandled = !reset;
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        private ImageView bottomTriangle;
        private ImageView iconView;
        private SpecifiedTextView nameText;
        ImageView downloadIcon;
        View downloadingLayout;
        ProgressBar progressBar;
        TextView progressText;
        private View musicIcon;
        View newRedDot;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video_theme);
            this.bottomTriangle = (ImageView) itemView.findViewById(R.id.iv_video_theme_bottom_triangle);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_video_theme_icon);
            this.nameText = (SpecifiedTextView) itemView.findViewById(R.id.tv_video_theme_name);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_video_theme_download);
            this.downloadingLayout = itemView.findViewById(R.id.rl_video_them_downloading);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.video_theme_download_progress_bar);
            this.progressText = (TextView) itemView.findViewById(R.id.tv_video_theme_download_progress);
            this.musicIcon = itemView.findViewById(R.id.video_theme_music_icon);
            this.newRedDot = itemView.findViewById(R.id.video_new_theme_red_dot_view);
        }

        /**
         * Makes the overlay visible only if it is not already. It then writes the value both as
         * text and as bar progress; for example, 42 shows "42%" and a bar at 42.
         */
        public void showProgress(int progress) {
            if (this.downloadingLayout.getVisibility() != View.VISIBLE) {
                this.downloadingLayout.setVisibility(View.VISIBLE);
            }
            this.progressText.setText(progress + "%");
            this.progressBar.setProgress(progress);
        }
    }
}
