/*
 * Task that opens the super camera screen, passing the store activity's getPowerId value as the
 * material_id extra, then hides and disables the loading overlay if it still exists.
 */
package com.prirorix.imoviemaker.module.superpower;

import android.content.Intent;
import android.view.View;

import com.prirorix.imoviemaker.module.camera.superCamera.SuperCameraActivity;


class OpenCameraRunnable implements Runnable {
    final SuperPowerStoreActivity activity;


    OpenCameraRunnable(SuperPowerStoreActivity superpowerstoreactivity) {
        activity = superpowerstoreactivity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, SuperCameraActivity.class).putExtra("material_id", activity.getPowerId()));
        if (activity.loadingView!=null) {
            activity.loadingView.setClickable(false);
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
