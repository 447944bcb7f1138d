// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.util.b (shrunk name),
// a timing record of an ad step (b_3) for the SDK's own logs.
package com.facebook.ads.internal.util;

import com.facebook.ads.internal.server.AdPlacementType;

public class b_2 {

    public enum b_3 {
        LOADING_AD
    }

    private final b_3 step;
    private final AdPlacementType placementType;
    private final long durationMs;
    private final String failure;

    private b_2(b_3 step, AdPlacementType placementType, long durationMs, String failure) {
        this.step = step;
        this.placementType = placementType;
        this.durationMs = durationMs;
        this.failure = failure;
    }

    public static b_2 a(b_3 step, AdPlacementType placementType, long durationMs, String failure) {
        return new b_2(step, placementType, durationMs, failure);
    }

    @Override
    public String toString() {
        return step + " " + placementType + " " + durationMs + "ms" + (failure == null ? "" : " " + failure);
    }
}
