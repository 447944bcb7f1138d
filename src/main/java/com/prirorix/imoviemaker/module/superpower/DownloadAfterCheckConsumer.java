/*
 * RxJava consumer that runs once a check has finished. It hides and disables the activity's
 * loading overlay, then starts downloading the captured bean at the activity's currently selected
 * index, ignoring the emitted Boolean.
 */
package com.prirorix.imoviemaker.module.superpower;

import android.view.View;

import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;

import io.reactivex.functions.Consumer;

class DownloadAfterCheckConsumer implements Consumer<Boolean> {
    final SuperPowerStoreActivity activity;

    final SuperPowerBean bean;

    DownloadAfterCheckConsumer(SuperPowerStoreActivity superpowerstoreactivity, SuperPowerBean superpowerbean) {
        this.activity = superpowerstoreactivity;
        this.bean = superpowerbean;
    }

    @Override
    public void accept(Boolean booleanValue) throws Exception {
        // If the loading view is already gone, nothing happens, and that includes the download.
        if (activity.loadingView!=null) {
            activity.loadingView.setClickable(false);
            activity.loadingView.setVisibility(View.GONE);
            activity.downloadMaterial(activity.selectedIndex, bean);
        }
    }


}
