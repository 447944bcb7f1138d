/*
 * Immutable holder that pairs a store SkuDetails with the row type and SKU type it was shown
 * under; the SKU, price, title and description getters read through to the details object on each
 * call rather than keeping copies.
 */
package os.sdk.playpay.billingmodule.row;

import com.android.billingclient.api.SkuDetails;

/**
 * One product row for the screen: the store's details of a SKU, the row's type and the SKU type
 * ("subs" or "inapp") it was queried as.
 */
public class SkuRowData {
    private final SkuDetails details;
    private final int rowType;
    private final String skuType;

    public SkuRowData(SkuDetails details, int rowType, String skuType) {
        this.details = details;
        this.rowType = rowType;
        this.skuType = skuType;
    }

    /**
     * Every read-through getter dereferences details, so a row built with null details throws on
     * these calls; only getDetails and getSkuType work then.
     */
    public String getSku() {
        return details.getSku();
    }

    public SkuDetails getDetails() {
        return details;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getPrice() {
        return details.getPrice();
    }

    public String getTitle() {
        return details.getTitle();
    }

    public String getDescription() {
        return details.getDescription();
    }
}
