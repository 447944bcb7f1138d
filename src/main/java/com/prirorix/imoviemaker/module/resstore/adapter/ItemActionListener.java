/*
 * Handles the action button on a store list item. The item goes ahead if it is not VIP or if
 * isSubscribeEnabled returns true. A downloaded item then opens the video file list with the
 * material preselected, and an item neither downloaded nor downloading starts a download. A VIP
 * item while subscription is not enabled launches the subscription offer instead. The adapter's
 * isMagic flag picks the manager, directory and statistics call for each path. Every path except
 * the no-network return then deselects the item, hides its new badge and records the click.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.resstore.entity.MaterialItem;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.module.resstore.stats.ShopStatistics;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

class ItemActionListener implements View.OnClickListener {
    final MaterialItem item;
    final MaterialStoreAdapter.MaterialViewHolder holder;
    /**
     * Index into magicMaterials or stickerMaterials, whichever the owner's isMagic flag selects.
     */
    final int position;
    final MaterialStoreAdapter owner;

    ItemActionListener(MaterialStoreAdapter materialStoreAdapter, MaterialItem materialItem, int i, MaterialStoreAdapter.MaterialViewHolder materialViewHolder) {
        this.owner = materialStoreAdapter;
        this.item = materialItem;
        this.position = i;
        this.holder = materialViewHolder;
    }

    public void onClick(View view) {
        SubscribeEntrance subscribeEntrance;
        MagicMaterialManager.getInstance().markNewClicked(this.item.getId());
        if (!this.item.isVip() || SubscribeOppManager.isSubscribeEnabled()) {
            Intent createIntent;
            // A downloaded item opens the file list with an entrance code, the material id and the
            // magic flag as extras, then reports a use for its kind.
            if (this.item.getDownloadState() == MaterialDownloadState.DOWNLOAD_FINISH) {
                createIntent = VideoFileListActivity.createIntent((Context) this.owner.activityRef.get());
                createIntent.putExtra("go_through_entrance", 2);
                createIntent.putExtra("material_id", this.item.getId());
                createIntent.putExtra("is_magic", this.owner.isMagic);
                this.owner.activityRef.get().startActivity(createIntent);
                if (this.owner.isMagic) {
                    ShopStatistics.reportMagicP1Use(this.item.getName(), this.item.getId());
                } else {
                    ShopStatistics.reportStickerP1Use(this.item.getName(), this.item.getId());
                }
            } else if (this.item.getDownloadState() != MaterialDownloadState.DOWNLOADING) {
                // With no network it shows a toast and returns early, which also skips the badge
                // clearing at the end.
                if (!NetworkUtils.isNetworkAvailable((Context) this.owner.activityRef.get())) {
                    Toast.makeText(this.owner.activityRef.get(),
                            this.owner.activityRef.get().getResources()
                                    .getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.owner.isMagic) {
                    // The target directory is the magic directory plus the id text, and the file
                    // is the zip name plus .zip. For example, id 12 with zip name rain gives
                    // <dir>12 and rain.zip.
                    MagicMaterialManager.getInstance().downloadMaterial(this.item.getUrl(), PathUtils.getMagicMaterialDir() + this.item.getIdText(), this.item.getZipName() + ".zip", this.item.getId(), this.item.getName(), "2");
                    // The adapter's list entry at this position is marked DOWNLOADING, alongside
                    // this item object below.
                    this.owner.magicMaterials.get(this.position).setDownloadState(MaterialDownloadState.DOWNLOADING);
                    ShopStatistics.reportMagicP1Download(this.item.getName(), this.item.getId());
                } else {
                    StickerRepository.getInstance().downloadSticker(this.item.getUrl(), PathUtils.getStickerMaterialDir() + this.item.getIdText(), this.item.getZipName() + ".zip", this.item.getId());
                    this.owner.stickerMaterials.get(this.position).setDownloadState(MaterialDownloadState.DOWNLOADING);
                    ShopStatistics.reportStickerP1Download(this.item.getName(), this.item.getId());
                }
                this.item.setDownloadState(MaterialDownloadState.DOWNLOADING);
                // Rebinds the row at progress 0 so the downloading state shows at once.
                this.holder.bindState(this.item.getName(), 0, MaterialDownloadState.DOWNLOADING);
            }
        } else {
            // The entrance tells the subscription flow whether the offer came from the magic store
            // or the sticker store.
            if (this.owner.isMagic) {
                subscribeEntrance = SubscribeEntrance.VIDEO_STORE_MAGIC_PAINT;
            } else {
                subscribeEntrance = SubscribeEntrance.VIDEO_STORE_STICKER;
            }
            // SubscribeCallback's onPremiumResult is empty, so nothing in this listener reacts to
            // the subscription result.
            SubscribeOppManager.launchWithCallback((Context) this.owner.activityRef.get(), new OppInfo(subscribeEntrance, true), new SubscribeCallback(this));
        }
        // Runs after the downloaded, download-started, already-downloading and subscription paths
        // alike.
        this.item.setSelected(false);
        this.holder.newBadge.setVisibility(View.GONE);
        if (this.owner.isMagic) {
            MagicMaterialManager.getInstance().markNewClicked(this.item.getId());
        } else {
            StickerRepository.getInstance().markClicked(this.item.getId());
        }
    }
}
