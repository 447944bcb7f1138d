package com.prirorix.imoviemaker.tools.audiovideo;

import android.media.MediaMuxer;

import java.io.IOException;

/**
 * Muxer writing to a file through a MediaMuxer; with multiTrack it waits for a video and an audio
 * track before starting.
 */
public class MuxerWrapper extends Muxer {

    private MuxerWrapper(MediaMuxer mediaMuxer, int expectedTracks) {
        super(mediaMuxer, expectedTracks);
    }

    public static MuxerWrapper create(String path, FORMAT format, boolean multiTrack) throws IOException {
        // MPEG4 is the only format
        MediaMuxer mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        return new MuxerWrapper(mediaMuxer, multiTrack ? 2 : 1);
    }

    public void setOrientationHint(int degrees) {
        mediaMuxer.setOrientationHint(degrees);
    }

    public void setLocation(float latitude, float longitude) {
        mediaMuxer.setLocation(latitude, longitude);
    }
}
