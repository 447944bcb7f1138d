// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.server.AdPlacementType.
package com.facebook.ads.internal.server;

public enum AdPlacementType {
    NATIVE
}
