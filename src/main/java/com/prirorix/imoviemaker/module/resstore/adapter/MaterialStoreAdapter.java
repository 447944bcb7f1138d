/*
 * Builds and binds a RecyclerView list of downloadable store materials, either magic effects or
 * stickers, chosen by a flag fixed at construction. loadMaterials copies the current beans from
 * MagicMaterialManager or StickerRepository into MaterialItem rows, then resizes two per-position
 * flag arrays. Binding loads each cover through Glide into an ItemImageTarget. markReady and
 * setVisibleRange both feed triggerDownloads, which reports a show statistic once for each
 * position that is both ready and on screen. updateDownloadState matches download events to rows
 * by id and sends partial rebinds that redraw only the button state.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.ad.manager.AdManager;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.entity.MaterialItem;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.module.resstore.model.bean.LoadMaterialBannerBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.module.resstore.stats.ShopStatistics;
import com.prirorix.imoviemaker.module.resstore.viewdefine.ClipRelativeLayout;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.ui.ProgressWheel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MaterialStoreAdapter extends RecyclerView.Adapter<MaterialStoreAdapter.MaterialViewHolder> {
    /**
     * 是否是特效素材。true:是特效，false:是贴纸
     */
    boolean isMagic;
    /**
     * Weak so the adapter does not keep the Activity alive; every use calls get() directly, so
     * rows must only be bound or updated while the Activity is still reachable.
     */
    WeakReference<Activity> activityRef;
    /**
     * Display rows, index-aligned with magicMaterials or stickerMaterials (whichever isMagic
     * selects); updateDownloadState and triggerDownloads rely on that alignment when they index
     * the bean list with a row position.
     */
    List<MaterialItem> items = new ArrayList<>();
    List<MagicMaterialBean> magicMaterials = new ArrayList<>();
    List<StickerMaterialBean> stickerMaterials = new ArrayList<>();
    /**
     * Banner entries by position; when a row's index falls inside this list, its cover may come
     * from the downloaded banner file instead of the thumbnail URL.
     */
    private List<LoadMaterialBannerBean> localMaterials = new ArrayList<>();
    /**
     * Per-row flag set once a show statistic has been reported for that row; sized by resetFlags.
     */
    private boolean[] requestedFlags;
    /**
     * Per-row flag set by markReady, marking the row as ready to count as shown.
     */
    private boolean[] readyFlags;
    /**
     * First and last visible positions, held in x and y; triggerDownloads treats the initial (0,
     * 0) as not yet set.
     */
    private Point visibleRange = new Point(0, 0);

    /**
     * Only stores the Activity and the mode; the list stays empty until loadMaterials runs.
     */
    public MaterialStoreAdapter(Activity activityRef, boolean isMagic) {
        this.activityRef = new WeakReference<>(activityRef);
        this.isMagic = isMagic;

    }

    /**
     * Ignores positions beyond the current flag arrays, so a late call for a row from an earlier,
     * longer list does nothing; otherwise it rechecks the visible range at once, so a row that
     * becomes ready while already on screen is reported without waiting for a scroll.
     */
    final void markReady(int position) {
        if (readyFlags != null && position < readyFlags.length) {
            readyFlags[position] = true;
            triggerDownloads();
        }
    }

    /**
     * Fresh arrays are all false, so after each reload every row can be reported again.
     */
    private void resetFlags() {
        requestedFlags = new boolean[items.size()];
        readyFlags = new boolean[items.size()];
    }

    /**
     * Rebuilds every row from the manager's current lists and ends with resetFlags; it does not
     * notify the RecyclerView, so the caller must refresh the view afterwards.
     */
    public void loadMaterials() {
        items.clear();
        if (isMagic) {

            localMaterials.clear();
            localMaterials.addAll(MagicMaterialManager.getInstance().getBannerList());
            magicMaterials.clear();
            magicMaterials.addAll(MagicMaterialManager.getInstance().getDisplayList());
            for (int i = 0; i < magicMaterials.size(); i++) {

                MagicMaterialBean magicMaterialBean = magicMaterials.get(i);
                MaterialItem item = new MaterialItem();
                item.setName(magicMaterialBean.getName());
                item.setPath(magicMaterialBean.getIntro());
                item.setThumbnail(magicMaterialBean.getCoverUrl());
                item.setUrl(magicMaterialBean.getMaterialUrl());
                // The id as a string doubles as the zip name passed to bindState.
                item.setZipName(magicMaterialBean.getId() + "");
                item.setId(magicMaterialBean.getId());
                // A priced material is a VIP one.
                item.setVip(!TextUtils.isEmpty(magicMaterialBean.getPrice()));
                // The new badge shows only for materials flagged new that the user has not clicked
                // yet.
                item.setSelected(magicMaterialBean.isNew() && !(MagicMaterialManager.getInstance().isNewClicked(magicMaterialBean.getId())));
                // Ready on disk or built in counts as finished; otherwise only an in-progress
                // download stays DOWNLOADING, and any other bean state collapses to
                // HAVE_NOT_DOWNLOAD.
                if (MagicMaterialManager.getInstance().isMaterialReady(magicMaterialBean) || magicMaterialBean.isInnerMagic()) {
                    item.setDownloadState(MaterialDownloadState.DOWNLOAD_FINISH);
                } else {
                    if (magicMaterialBean.getDownloadState() != MaterialDownloadState.DOWNLOADING) {
                        item.setDownloadState(MaterialDownloadState.HAVE_NOT_DOWNLOAD);
                    } else {
                        item.setDownloadState(MaterialDownloadState.DOWNLOADING);
                    }
                }
                // Only the first row can carry the tap-see-more hint, and only while the
                // preference key is false or absent; the local variable is true when the hint
                // should show.
                if (i == 0) {
                    boolean hasShowTapSeeMore = !AppHolder.getInstance().getPreferences().getBoolean("material_has_show_tap_see_more", false);
                    item.setNew(hasShowTapSeeMore);

                }

                items.add(item);

            }
            // Runs once per load, after every row has been built.
            MagicMaterialManager.getInstance().recordEverShown();

        } else {

            localMaterials.clear();
            localMaterials.addAll(StickerRepository.getInstance().getBanners());
            stickerMaterials.clear();
            stickerMaterials.addAll(StickerRepository.getInstance().getVisibleStickers());

            for (int i = 0; i < stickerMaterials.size(); i++) {

                StickerMaterialBean stickerMaterialBean = stickerMaterials.get(i);
                MaterialItem item = new MaterialItem();
                item.setName(stickerMaterialBean.getName());
                item.setThumbnail(stickerMaterialBean.getCoverUrl());
                item.setUrl(stickerMaterialBean.getMaterialUrl());
                item.setZipName(stickerMaterialBean.getId() + "");
                item.setId(stickerMaterialBean.getId());
                item.setSelected(stickerMaterialBean.isNew() && !(StickerRepository.getInstance().wasClicked(stickerMaterialBean.getId())));
                // Stickers have no intro text, so onBindViewHolder hides their info line.
                item.setPath("");

                // A sticker counts as local when a file exists at its id string, a separator and
                // its numeric id; for example, an id string "abc" with id 12 checks "abc/12".
                if (StickerRepository.getInstance().isLocalFileExists(stickerMaterialBean.getIdString() + File.separator + stickerMaterialBean.getId()) || stickerMaterialBean.isInnerSticker()) {
                    item.setDownloadState(MaterialDownloadState.DOWNLOAD_FINISH);
                } else {
                    if (stickerMaterialBean.getDownloadState() != MaterialDownloadState.DOWNLOADING) {
                        item.setDownloadState(MaterialDownloadState.HAVE_NOT_DOWNLOAD);
                    } else {
                        item.setDownloadState(MaterialDownloadState.DOWNLOADING);
                    }
                }
                items.add(item);

            }
            StickerRepository.getInstance().saveEverStickerIds();
        }
        // The flag arrays are resized only here, so they match items.size() until the next load.
        resetFlags();
    }

    /**
     * Keeps the array length and the ready flags, so rows that are already ready are reported
     * again on the next visible-range change.
     */
    public void clearRequestedFlags() {
        if (requestedFlags != null) {
            for (int i = 0; i < requestedFlags.length; i++) {
                requestedFlags[i] = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaterialViewHolder(LayoutInflater.from(activityRef.get()).inflate(R.layout.item_res_store_list, parent, false));
    }

    /**
     * Scans every row for the event's id and can update more than one row with the same id;
     * sortOrder stores the row's last progress as a percentage.
     */
    public void updateDownloadState(MaterialDownloadEvent event) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getId() == event.getId()) {
                // Progress that would move backwards is dropped: a stored 60 against an event at
                // 0.4 (40) returns at once and ends the whole scan; a failure passes whatever the
                // progress, so the row can reset.
                if (items.get(i).getSortOrder() > event.getProgress() * 100
                        && event.getState() != MaterialDownloadState.DOWNLOAD_FAILED) {
                    return;
                } else {
                    // The float percentage is truncated, so 0.457 becomes 45.
                    items.get(i).setSortOrder((int) (event.getProgress() * 100));
                    items.get(i).setDownloadState(event.getState());
                    if (event.getState() == MaterialDownloadState.DOWNLOAD_FAILED) {
                        Toast.makeText(activityRef.get(), activityRef.get().getResources().getString(R.string.download_failed),
                                Toast.LENGTH_SHORT).show();
                        // The bean is reset too, so the next loadMaterials shows the row as not
                        // downloaded rather than downloading.
                        if (isMagic) {
                            magicMaterials.get(i).setDownloadState(MaterialDownloadState.HAVE_NOT_DOWNLOAD);
                        } else {
                            stickerMaterials.get(i).setDownloadState(MaterialDownloadState.HAVE_NOT_DOWNLOAD);
                        }

                    }
                    // A non-empty payload makes the three-argument onBindViewHolder redraw only
                    // the button state, leaving the cover and texts untouched.
                    notifyItemChanged(i, 1);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        final MaterialItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.infoView.setText(item.getPath());
        // An empty intro hides the line; stickers always get an empty path.
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getPath()) ? View.GONE : View.VISIBLE);
        holder.newBadge.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);

        if (item.isNew()) {
            holder.tapView.setVisibility(View.VISIBLE);
            holder.tapView.setText(activityRef.get().getResources().getString(R.string.res_store_tap_see_more));
        } else {
            holder.tapView.setVisibility(View.INVISIBLE);
        }
        boolean isRequireVip = item.isVip();
        holder.vipIcon.setVisibility(isRequireVip ? View.VISIBLE : View.GONE);
        // Non-VIP rows get the blue shape for every state, including finished, which replaces the
        // holder's default finish background.
        holder.defaultBg = isRequireVip ? R.drawable.home_title_vip : R.drawable.common_round_rect_blue_bg2;
        holder.progressBg = isRequireVip ? R.drawable.home_title_vip : R.drawable.common_round_rect_blue_bg2;
        holder.finishBg = isRequireVip ? R.drawable.home_title_vip : R.drawable.common_round_rect_blue_bg2;
        // A VIP material that is already downloaded still shows as not downloaded while
        // subscription is disabled.
        if (item.getDownloadState() == MaterialDownloadState.DOWNLOAD_FINISH && item.isVip()
                && !SubscribeOppManager.isSubscribeEnabled()) {
            holder.bindState(item.getZipName(), item.getSortOrder(), MaterialDownloadState.HAVE_NOT_DOWNLOAD);
        } else {
            holder.bindState(item.getZipName(), item.getSortOrder(), item.getDownloadState());
        }
        // Resets to the placeholder so a recycled view does not keep the previous row's cover
        // while the new one loads; the tag records this row's thumbnail URL.
        holder.coverView.setImageResource(R.drawable.bg_item_shop_img);
        holder.coverView.setTag(item.getThumbnail());
        // Only the second row in magic mode can show the ad icon, and only when ads are enabled
        // and not removed.
        if (position == 1 && isMagic) {
            if (!AdManager.isAdRemoved() && AdManager.isAdEnabled()) {
                holder.adIcon.setVisibility(View.VISIBLE);
            }
        }

        // Banners take priority by position: with three banners, rows 0 to 2 use the saved file
        // path when that banner is downloaded, and row 3 onward always uses the thumbnail URL.
        int size = localMaterials.size();
        String url;
        if (size > 0 && position < size) {
            LoadMaterialBannerBean banner = localMaterials.get(position);
            url = banner.isDownloadFinish() ? banner.getBannerSavePath() + File.separator + banner.getBannerName() : item.getThumbnail();
        } else {
            url = item.getThumbnail();
        }
        // Decoded as a bitmap, with the launcher icon on error and disk caching of both the source
        // and the transformed result.
        com.bumptech.glide.BitmapTypeRequest<String> wrap = Glide.with(activityRef.get())
                .load(url)
                .asBitmap();
        wrap.error(R.drawable.ic_launcher);
        wrap.diskCacheStrategy(DiskCacheStrategy.ALL);
        wrap.into(new ItemImageTarget(this, position, holder, item));
        // New listeners are created on each bind, capturing the current item and position.
        holder.coverView.setOnClickListener(new ItemClickListener(this, item, holder, position));
        holder.downloadButton.setOnClickListener(new ItemActionListener(this, item, position, holder));
    }

    /**
     * Bounds-checked the same way as markReady.
     */
    private void markRequested(int position) {
        if (requestedFlags != null && position < requestedFlags.length) {
            requestedFlags[position] = true;
        }
    }

    /**
     * Reports a P1 show statistic for each visible row that is ready and not yet reported, then
     * flags it, so each row is reported once per load or until clearRequestedFlags.
     */
    private void triggerDownloads() {
        // (0, 0) means setVisibleRange has not run yet; a range that really covers only row 0 is
        // skipped here too.
        if (visibleRange.x == 0 && visibleRange.y == 0) {
            return;
        }
        if (visibleRange.x < 0 || visibleRange.y < 0) {
            return;
        }
        if (requestedFlags == null || readyFlags == null) {
            return;
        }
        // Inclusive at both ends, so a range of (2, 5) checks rows 2, 3, 4 and 5.
        for (int i = visibleRange.x; i <= visibleRange.y; i++) {
            if (!requestedFlags[i] && readyFlags[i]) {
                if (isMagic) {
                    ShopStatistics.reportMagicP1Show(magicMaterials.get(i).getName(), magicMaterials.get(i).getId());
                } else {
                    ShopStatistics.reportStickerP1Show(stickerMaterials.get(i).getName(), stickerMaterials.get(i).getId());
                }
                markRequested(i);
            }
        }
    }

    /**
     * Waiting and paused count as in progress, along with active downloading.
     */
    public boolean isDownloading(int position) {
        return items.get(position).getDownloadState() == MaterialDownloadState.DOWNLOADING
                || items.get(position).getDownloadState() == MaterialDownloadState.WAITING_DOWNLOAD
                || items.get(position).getDownloadState() == MaterialDownloadState.PAUSE_DOWNLOAD;
    }

    /**
     * Rechecks at once, so rows that are already ready when they scroll into view are reported
     * immediately.
     */
    public void setVisibleRange(int startPosition, int endPosition) {
        visibleRange.set(startPosition, endPosition);
        triggerDownloads();
    }

    /**
     * Turns the stored percentage back into a fraction, so 45 gives 0.45; rows that are not in
     * progress give 0.
     */
    public float getDownloadProgress(int position) {
        if (isDownloading(position)) {
            return items.get(position).getSortOrder() / 100.0f;
        }
        return 0;
    }

    /**
     * Any payload, such as the 1 sent by updateDownloadState, takes the light path; an empty list
     * falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position, List<Object> payloads) {
        final MaterialItem item = items.get(position);

        if (!payloads.isEmpty()) {
            holder.bindState(item.getZipName(), item.getSortOrder(), item.getDownloadState());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds the row views plus three background resources, which onBindViewHolder overwrites for
     * each row before bindState uses them.
     */
    class MaterialViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ProgressWheel progressWheel;
        View newBadge;
        private TextView nameView;
        private TextView infoView;
        private TextView tapView;
        private ImageView vipIcon;
        private View downloadButton;
        private View downloadIcon;
        private ClipRelativeLayout downloadingLayout;
        private TextView downloadingText;
        private View adIcon;
        /**
         * These defaults apply only until the first bind replaces them.
         */
        private int defaultBg = R.drawable.common_round_rect_blue_bg2;
        private int progressBg = R.drawable.common_round_rect_blue_bg2;
        private int finishBg = R.drawable.material_store_button_finish_bg;


        MaterialViewHolder(View itemView) {
            super(itemView);

            adIcon = itemView.findViewById(R.id.iv_material_store_ad);

            nameView = itemView.findViewById(R.id.name_item_material_store);
            infoView = itemView.findViewById(R.id.info_item_material_store);
            coverView = itemView.findViewById(R.id.cover_item_material_store);
            newBadge = itemView.findViewById(R.id.new_item_material_store);
            downloadButton = itemView.findViewById(R.id.download_item_material_store);
            downloadIcon = itemView.findViewById(R.id.download_img_item_material_store);
            downloadingLayout = itemView.findViewById(R.id.downloading_item_material_store);
            downloadingText = itemView.findViewById(R.id.tv_downloading_item_material_store);
            progressWheel = itemView.findViewById(R.id.progress_wheel_item_material_store);
            tapView = itemView.findViewById(R.id.tap_item_material_store);
            vipIcon = itemView.findViewById(R.id.vip_item_material_store);
        }

        /**
         * The id argument is not read; the row ends in one of three layouts: downloading with
         * progress, finished with a use label, or an idle download button for every other state.
         */
        void bindState(String id, int progress, MaterialDownloadState state) {
            if (state == MaterialDownloadState.DOWNLOADING) {
                downloadingLayout.setVisibility(View.VISIBLE);
                // The clip layout takes the progress background and the 0 to 100 value, which is
                // also shown as text.
                downloadingLayout.setChildViewBg(progressBg);
                downloadingLayout.setCurrentProgress(progress);
                downloadButton.setVisibility(View.GONE);
                downloadingText.setVisibility(View.VISIBLE);
                downloadingText.setText(activityRef.get().getResources().getString(R.string.res_store_download_progress, progress));
                downloadingText.setTextColor(activityRef.get().getResources().getColor(R.color.white));
            } else if (state == MaterialDownloadState.DOWNLOAD_FINISH) {
                downloadingLayout.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setBackgroundResource(finishBg);
                downloadingText.setVisibility(View.VISIBLE);
                downloadingText.setText(activityRef.get().getString(R.string.res_store_use));
                downloadingText.setTextColor(activityRef.get().getResources().getColor(R.color.white));
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setBackgroundResource(defaultBg);
                downloadingLayout.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadingText.setVisibility(View.GONE);
            }
        }
    }
}
