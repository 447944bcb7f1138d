/*
 * Stand-in for the desugared default bodies of ExoPlayer's AnalyticsListener
 * (`AnalyticsListener$-CC`), obfuscated as `a.b_2` (ExoPlayer is not served by a registry here):
 * the defaults do nothing.
 */
package com.google.android.exoplayer2.a;

public final class b_2 {
    private b_2() {
    }

    public static void a(c_2 listener, c_2.a_2 eventTime) {
    }

    public static void b(c_2 listener, c_2.a_2 eventTime) {
    }

    public static void a(c_2 listener, c_2.a_2 eventTime, float volume) {
    }

    public static void a(c_2 listener, c_2.a_2 eventTime, int width, int height) {
    }
}
