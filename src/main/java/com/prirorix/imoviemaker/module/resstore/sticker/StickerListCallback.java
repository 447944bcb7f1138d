/*
 * Receives the result of loading the sticker list and publishes it to the repository. On success
 * it records the refresh time for network data, parses each bean, stores the stickers, rebuilds
 * the visible list, clears the loading flag and posts a success event. On failure it clears the
 * flag and posts a failure event.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadFailedEvent;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadSuccessEvent;
import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;

import java.util.Iterator;
import java.util.List;

class StickerListCallback
        implements ModuleLoader.ModuleLoadListener<StickerMaterialBean> {
    final StickerRepository manager;

    StickerListCallback(StickerRepository repository) {
        this.manager = repository;
    }

    @Override
    public void onSuccess(boolean downloadFlag, List<StickerMaterialBean> stickerMaterialBeans) {
        if (downloadFlag) {
            // Only network results refresh this timestamp, which has its own key apart from the
            // magic list.
            AppHolder.getInstance().getPrefs().putLong("sticker_material_list_last_update_time", System.currentTimeMillis());
        }
        Iterator<StickerMaterialBean> it = stickerMaterialBeans.iterator();
        while (it.hasNext()) {
            it.next().parseAll();
        }
        this.manager.setStickers(stickerMaterialBeans);
        // Runs after setStickers, so the visible list is rebuilt from the new data.
        this.manager.restoreVisibleStickers();
        // Clearing the flag allows the repository to start its next load.
        this.manager.loading = false;
        // False marks the sticker list for subscribers; the magic callback posts true.
        EventBusHelper.post(new MaterialLoadSuccessEvent(false));
    }

    @Override
    public void onFailure() {
        this.manager.loading = false;
        EventBusHelper.post(new MaterialLoadFailedEvent(false));
    }
}
