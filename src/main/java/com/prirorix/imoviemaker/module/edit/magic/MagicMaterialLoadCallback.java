/*
 * Receives the result of a magic material fetch for MagicMaterialManager and writes it back into
 * that manager's package-visible fields. On success each raw bean is parsed and wrapped, the list
 * becomes owner.materials, the A/B order is applied unless a selection exists, and the callback
 * gets selectedMaterials. An empty result or a failure instead marks loadFailed and hands the
 * callback an eight-entry fallback list.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;

import java.util.ArrayList;
import java.util.List;

class MagicMaterialLoadCallback implements ModuleLoader.ModuleLoadListener<MagicMaterialBean> {
    final MagicMaterialManager owner;
    final MagicMaterialManager.MagicMaterialsCallback callback;

    MagicMaterialLoadCallback(MagicMaterialManager owner, MagicMaterialManager.MagicMaterialsCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(boolean cached, List<MagicMaterialBean> raw) {
        // Cleared first, on every outcome, so a later loadMaterials call can start a new fetch.
        owner.loading = false;
        List<MagicGifViewBean> wrapped = new ArrayList<>();
        // With no callback, an empty result leaves loadFailed and materials as they were.
        if (raw.size() == 0) {
            if (callback != null) {
                owner.loadFailed = true;
                callback.onMaterialsLoaded(owner.createMaterialList(8));
                return;
            }
            return;
        }
        for (MagicMaterialBean item : raw) {
            item.parseAll();
            wrapped.add(new MagicGifViewBean(item));
        }
        owner.materials = wrapped;
        if (!owner.hasSelection) {
            owner.applyAbOrder();
        }
        if (callback != null) {
            callback.onMaterialsLoaded(owner.selectedMaterials);
        }
    }

    @Override
    public void onFailure() {
        owner.loading = false;
        if (callback != null) {
            owner.loadFailed = true;
            callback.onMaterialsLoaded(owner.createMaterialList(8));
        }
    }
}
