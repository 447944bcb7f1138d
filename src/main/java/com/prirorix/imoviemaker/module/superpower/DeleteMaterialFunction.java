/*
 * RxJava mapping step that deletes a material bean's unpacked files through the shared
 * SuperPowerManager. It emits true when a bean was given and false for null.
 */
package com.prirorix.imoviemaker.module.superpower;

import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;

import io.reactivex.functions.Function;

class DeleteMaterialFunction implements Function<SuperPowerBean, Boolean> {
    final SuperPowerStoreActivity activity;

    DeleteMaterialFunction(SuperPowerStoreActivity superpowerstoreactivity) {
        this.activity = superpowerstoreactivity;
    }

    @Override
    public Boolean apply(SuperPowerBean superpowerbean) throws Exception {
        if (superpowerbean != null) {
            SuperPowerManager.getInstance().deleteMaterial(superpowerbean);
            // True only means deletion was requested, because the outcome of the directory removal
            // is never read.
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }
}
