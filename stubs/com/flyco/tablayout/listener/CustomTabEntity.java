// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity (not served by Maven),
// under the obfuscated member names its callers implement.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    /** The selected icon. */
    int a();

    /** The tab title. */
    String b();

    /** The unselected icon. */
    int c();
}
