/*
 * Combines raw byte audio tracks through an abstract mix method; create returns a mixer that
 * merges exactly two tracks of equal length byte by byte, writing the result into the first array.
 */
package com.prirorix.imoviemaker.tools.audio;

import java.io.IOException;

public abstract class MultipleAudioMixer {

    public static class AudioMixException extends IOException {
        public AudioMixException(String str) {
            super(str);
        }
    }

    public static MultipleAudioMixer create() {
        return new DefaultMixer();
    }

    abstract byte[] mix(final byte[][] audioTracks);

    private static class DefaultMixer extends MultipleAudioMixer {
        @Override
        byte[] mix(final byte[][] audioTracks) {
            // Null or empty input gives null; one track, or more than two, returns the first track
            // unmixed; tracks of unequal length give null.
            if (audioTracks == null || audioTracks.length == 0)
                return null;

            final byte[] outSound = audioTracks[0];
            if (audioTracks.length == 1) {
                return outSound;
            }
            if (audioTracks.length > 2) {
                return outSound;
            }
            // mix 2 tracks
            for (int i = 0; i < audioTracks.length; i++)
                if (audioTracks[i].length != outSound.length)
                    return null;

            for (int i = 0; i < outSound.length; i++) {
                byte a = audioTracks[0][i];
                byte b = audioTracks[1][i];
                // Same-sign bytes are summed minus their product over 127, so 100 and 100 give 200
                // - 78 = 122 and -100 and -100 give -122; mixed signs are simply added, so 100 and
                // -50 give 50.
                if (a < 0 && b < 0) {
                    a = (byte) (a + b - a * b / -127);
                } else if (a > 0 && b > 0) {
                    a = (byte) (a + b - a * b / 127);
                } else {
                    a = (byte) (a + b);
                }
                outSound[i] = a;
            }
            return outSound;
        }
    }
}
