/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MediaSourceEventListener,
 * obfuscated as `E`, with LoadEventInfo (`b_2`) and MediaLoadData (`c_2`) (ExoPlayer is not served
 * by a registry here): only the nested types are named, in listener signatures.
 */
package com.google.android.exoplayer2.source;

public interface E {
    final class b_2 {
    }

    final class c_2 {
    }
}
