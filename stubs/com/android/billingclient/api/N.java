// Stand-in for com.android.billingclient.api.Purchase under N, the shrunk name the app's Kotlin
// billing glue uses for it (Google Play Billing Library 2.x, not served). Purchase extends it, so
// one purchase object answers to both names.
package com.android.billingclient.api;

public class N {
}
