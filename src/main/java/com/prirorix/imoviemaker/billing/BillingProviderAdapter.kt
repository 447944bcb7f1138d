/*
 * Hands the billing module the same BillingManager that SubscriptionManager created, when
 * querySubscriptions passes this adapter to handleManagerAndUiReady.
 */
package com.prirorix.imoviemaker.billing

import os.sdk.playpay.billingmodule.billing.BillingManager
import os.sdk.playpay.billingmodule.billing.BillingProvider

/**
 * Exposes the [SubscriptionManager]'s [BillingManager] to the billing module
 * for the SKU query.
 */
internal class BillingProviderAdapter(private val subscriptionManager: SubscriptionManager) : BillingProvider {
    /**
     * Return the configured BillingManager instance.
     */
    override fun getBillingManager(): BillingManager? {
        // This reads a lateinit field, so it throws if initialize has not run.
        return subscriptionManager.billing
    }
}
