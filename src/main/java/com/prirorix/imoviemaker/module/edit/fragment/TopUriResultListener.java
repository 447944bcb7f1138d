/*
 * Gallery-save callback that stores the saved path on the fragment first, so finishExport, posted
 * to the UI thread through TopRefreshRunnable, can read it.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.net.Uri;

import com.prirorix.imoviemaker.utils.PathUtils;

class TopUriResultListener implements PathUtils.SaveCallback {
    final VideoEditTopFragment fragment;

    TopUriResultListener(VideoEditTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaved(String path, Uri uri, int code) {
        this.fragment.outputPath = path;
        this.fragment.getActivity().runOnUiThread(new TopRefreshRunnable(this));
    }
}
