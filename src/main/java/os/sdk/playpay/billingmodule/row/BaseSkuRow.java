/*
 * Base for one SKU's row: it keeps the BillingProvider it was built with and leaves the SKU type
 * to subclasses.
 */
package os.sdk.playpay.billingmodule.row;

import os.sdk.playpay.billingmodule.billing.BillingProvider;

public abstract class BaseSkuRow {
    protected final BillingProvider provider;

    public BaseSkuRow(BillingProvider provider) {
        this.provider = provider;
    }

    public abstract String getSkuType();

}
