/*
 * Receives the result of loading the magic material list and publishes it to the manager. On
 * success it records the refresh time when the data came from the network, parses each bean,
 * stores the list, rebuilds the display order, clears the loading flag and posts a success event.
 * On failure it clears the flag and posts a failure event.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadFailedEvent;
import com.prirorix.imoviemaker.module.resstore.event.MaterialLoadSuccessEvent;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;

import java.util.Iterator;
import java.util.List;

class MagicListCallback
        implements ModuleLoader.ModuleLoadListener<MagicMaterialBean> {
    final MagicMaterialManager manager;

    MagicListCallback(MagicMaterialManager mmm) {
        this.manager = mmm;
    }

    @Override
    public void onSuccess(boolean downloadFlag, List<MagicMaterialBean> magicMaterialBeans) {
        // Only a network load passes true, so cached or in-memory results leave the timestamp read
        // by isCacheExpired unchanged.
        if (downloadFlag) {
            AppHolder.getInstance().getPrefs().putLong("magic_material_list_last_update_time",
                    System.currentTimeMillis());
        }
        Iterator<MagicMaterialBean> it = magicMaterialBeans.iterator();
        while (it.hasNext()) {
            it.next().parseAll();
        }
        this.manager.setMagicList(magicMaterialBeans);
        // Must follow setMagicList, because the display order is built from the list just stored.
        this.manager.restoreDisplayOrder();
        // Clearing the flag lets refreshMaterials start another load.
        this.manager.loading = false;
        EventBusHelper.post(new MaterialLoadSuccessEvent(true));
    }

    @Override
    public void onFailure() {
        this.manager.loading = false;
        EventBusHelper.post(new MaterialLoadFailedEvent(true));
    }
}
