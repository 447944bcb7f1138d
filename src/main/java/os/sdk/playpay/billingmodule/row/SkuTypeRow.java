/*
 * A BaseSkuRow that stores the type string passed in and returns it unchanged from getSkuType,
 * while the base class keeps the provider.
 */
package os.sdk.playpay.billingmodule.row;

import os.sdk.playpay.billingmodule.billing.BillingProvider;

public class SkuTypeRow extends BaseSkuRow {
    private final String skuType;

    public SkuTypeRow(BillingProvider provider, String skuType) {
        super(provider);
        this.skuType = skuType;
    }

    @Override
    public String getSkuType() {
        return skuType;
    }
}
