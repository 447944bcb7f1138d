/*
 * Keeps the first MediaFormat the audio-video joiner reports in the fragment's audioFormat.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.media.MediaFormat;

import com.prirorix.imoviemaker.tools.av.encode.AudioVideoJoiner;

class MediaFormatListenerA implements AudioVideoJoiner.FormatListener {
    final VideoEditTopFragment fragment;

    MediaFormatListenerA(VideoEditTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFormat(MediaFormat format) {
        // Only a null field is written, so later reports never replace the first format.
        if (this.fragment.audioFormat == null) {
            this.fragment.audioFormat = format;
        }

    }
}
