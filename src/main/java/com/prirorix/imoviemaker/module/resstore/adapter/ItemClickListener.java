/*
 * Handles a tap on a store list item. It clears the item's selection and new badge, records the
 * click, and opens the detail screen. The detail screen gets the material, the magic flag, and
 * that position's download progress and downloading state. For magic items it also clears the
 * first item's new flag once, saves a preference and redraws item 0.
 */
package com.prirorix.imoviemaker.module.resstore.adapter;

import android.view.View;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.module.resstore.ResStoreDetailActivity;
import com.prirorix.imoviemaker.module.resstore.entity.MaterialItem;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;

class ItemClickListener implements View.OnClickListener {
    final MaterialItem item;
    final MaterialStoreAdapter.MaterialViewHolder holder;
    final int position;
    final MaterialStoreAdapter owner;

    ItemClickListener(MaterialStoreAdapter materialStoreAdapter, MaterialItem materialItem, MaterialStoreAdapter.MaterialViewHolder materialViewHolder, int i) {
        this.owner = materialStoreAdapter;
        this.item = materialItem;
        this.holder = materialViewHolder;
        this.position = i;
    }

    public void onClick(View view) {
        this.item.setSelected(false);
        this.holder.newBadge.setVisibility(View.GONE);
        if (this.owner.isMagic) {
            // Only the first item's flag is checked, whichever item was tapped. Once the flag is
            // cleared, the preference is not written again.
            if (this.owner.items.get(0).isNew()) {
                this.owner.items.get(0).setNew(false);
                AppHolder.getInstance().getPreferences().putBoolean("material_has_show_tap_see_more", true);
                this.owner.notifyItemChanged(0);
            }
            MagicMaterialManager.getInstance().markNewClicked(this.item.getId());
            // The list entry is cast to VideoHttpModuleResBean and throws if it is another type.
            // The last argument is true only for position 1 of the magic list.
            ResStoreDetailActivity.launchWithOptions(this.owner.activityRef.get(), (VideoHttpModuleResBean) this.owner.magicMaterials.get(this.position), this.owner.isMagic, this.owner.getDownloadProgress(this.position), this.owner.isDownloading(this.position), this.position == 1);
        } else {
            StickerRepository.getInstance().markClicked(this.item.getId());
            // Sticker taps always pass false as the last argument.
            ResStoreDetailActivity.launchWithOptions(this.owner.activityRef.get(), (VideoHttpModuleResBean) this.owner.stickerMaterials.get(this.position), this.owner.isMagic, this.owner.getDownloadProgress(this.position), this.owner.isDownloading(this.position), false);
        }
    }
}
