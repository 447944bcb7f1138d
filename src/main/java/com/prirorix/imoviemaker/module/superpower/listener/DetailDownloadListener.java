/*
 * Download callback that forwards one material id's outcome to a detail fragment held only weakly.
 * Errors go to onCoverUrlChanged with the code, completion goes to onDownloadSucceeded with the
 * size, and start, progress and pause are ignored. Calls are dropped once the fragment has been
 * collected.
 */
package com.prirorix.imoviemaker.module.superpower.listener;

import com.prirorix.imoviemaker.module.superpower.SuperPowerDetailFragment;
import com.prirorix.imoviemaker.net.DownloadListener;

import java.lang.ref.WeakReference;

public class DetailDownloadListener implements DownloadListener {

    WeakReference<SuperPowerDetailFragment> fragmentRef;

    private final String tag = "VideoDownload PowerDetail";
    String materialId;

    public DetailDownloadListener(WeakReference<SuperPowerDetailFragment> superPowerDetailFragmentWeakReference, String materialId) {
        fragmentRef = superPowerDetailFragmentWeakReference;
        this.materialId = materialId;
    }


    @Override
    public void onError(int errorCode) {
        if (fragmentRef.get() != null) {
            fragmentRef.get().onCoverUrlChanged(errorCode, materialId);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onComplete(long size) {
        if (fragmentRef.get() != null) {
            fragmentRef.get().onDownloadSucceeded(size, materialId);
        }
    }
}
