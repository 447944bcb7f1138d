package com.prirorix.imoviemaker.module.edit.fragment;

import android.net.Uri;

import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

/**
 * After the gallery save, deletes the temporary file and finishes the export.
 */
class TopSaveResultListener implements PathUtils.SaveCallback {
    final TopAudioFormatListener owner;

    TopSaveResultListener(TopAudioFormatListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSaved(String path, Uri uri, int code) {
        this.owner.fragment.outputPath = path;
        // The temporary path is deleted only if it still exists.
        if (FileUtils.fileExists(this.owner.path)) {
            FileUtils.deleteFile(this.owner.path);
        }

        // The gallery save calls back on its own thread; the export ends on the UI thread.
        this.owner.fragment.getActivity().runOnUiThread(this.owner.fragment::finishExport);
    }
}
