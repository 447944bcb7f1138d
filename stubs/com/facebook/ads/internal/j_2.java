// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.j (shrunk name),
// the events a rewarded-video activity reports; a() is the event's name.
package com.facebook.ads.internal;

public enum j_2 {
    REWARDED_VIDEO_END_ACTIVITY("com.facebook.ads.rewarded_video.end_activity"),
    REWARDED_VIDEO_COMPLETE("com.facebook.ads.rewarded_video.completed"),
    REWARDED_VIDEO_COMPLETE_WITHOUT_REWARD("com.facebook.ads.rewarded_video.completed.without_reward"),
    REWARDED_VIDEO_AD_CLICK("com.facebook.ads.rewarded_video.ad_click"),
    REWARD_SERVER_SUCCESS("com.facebook.ads.rewarded_video.server_reward_success"),
    REWARD_SERVER_FAILED("com.facebook.ads.rewarded_video.server_reward_failed");

    private final String name;

    j_2(String name) {
        this.name = name;
    }

    public String a() {
        return name;
    }
}
