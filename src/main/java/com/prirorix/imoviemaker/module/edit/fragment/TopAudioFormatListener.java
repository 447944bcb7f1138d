/*
 * Completion handler for an audio export that ignores progress. On completion it turns the output
 * into a public video/mp4 file and saves it to the gallery, with TopSaveResultListener told when
 * the save ends. The stored path is the file that listener deletes afterwards.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.tools.audio.AudioFactory;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;

class TopAudioFormatListener implements AudioFactory.FactoryListener {
    final VideoEditTopFragment fragment;
    final String path;

    TopAudioFormatListener(VideoEditTopFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onComplete(String outputPath) {
        File publicFile = PathUtils.toPublicFile(this.fragment.getContext(), new File(outputPath), "video/mp4");
        // The application instance is used for the save so the call does not go through the
        // fragment's context.
        PathUtils.saveToGallery(VideoApplication.getInstance(), publicFile, null, new TopSaveResultListener(this));
    }
}
