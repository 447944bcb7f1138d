/*
 * Handles the load result through the manager in a fixed order: parse each bean's resources, store
 * the list, clear the loading state, then post ToggleState.
 */
package com.prirorix.imoviemaker.module.superpower;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.module.superpower.event.ToggleState;
import com.prirorix.imoviemaker.net.ModuleLoader;

import java.util.List;

/**
 * Takes a loaded super power list into the manager and tells the list screen (ToggleState: true
 * when a list arrived).
 */
class MaterialListLoadListener implements ModuleLoader.ModuleLoadListener<SuperPowerBean> {
    final SuperPowerManager manager;

    MaterialListLoadListener(SuperPowerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(boolean fromNet, List<SuperPowerBean> list) {
        // Only a list from the network renews the time isListExpired reads.
        if (fromNet) {
            AppHolder.getInstance().getPreferences().putLong("super_power_material_list_last_update_time", System.currentTimeMillis());
        }
        // Resources are parsed before the list is stored, so the manager only receives parsed
        // beans.
        for (SuperPowerBean bean : list) {
            bean.parseResources();
        }
        this.manager.setMaterialList(list);
        // resetLoading is called on both success and failure, always before the event is posted.
        this.manager.resetLoading();
        EventBusHelper.post(new ToggleState(true));
    }

    @Override
    public void onFailure() {
        this.manager.resetLoading();
        EventBusHelper.post(new ToggleState(false));
    }
}
