/*
 * Holds the FormatListener callback, through which a clip encoder passes on the video format of
 * the file it wrote.
 */
package com.prirorix.imoviemaker.tools.av.encode;

import android.media.MediaFormat;

/**
 * Joins the encoded clips and their audio into the exported file.
 */
public class AudioVideoJoiner {

    /**
     * Hears the output format of a clip's encoder once it is known.
     */
    public interface FormatListener {
        void onFormat(MediaFormat format);
    }
}
