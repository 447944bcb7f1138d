/*
 * Pairs a SKU id with its type string as input for SkuTypeIndex; the constructor sets both and
 * nothing changes them afterwards.
 */
package os.sdk.playpay.billingmodule.row;

public class SkuQueryData {
    private String skuId;
    private String SkuType;


    public SkuQueryData(String skuId, String skuType){
        this.skuId = skuId;
        // No this. is needed: the field is the capitalised SkuType and the parameter is skuType,
        // so the names differ.
        SkuType = skuType;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuType() {
        return SkuType;
    }
}
