/*
 * Builds a lookup from SKU id to a SkuTypeRow holding that SKU's type, using a list of
 * SkuQueryData, and then answers which ids have a given type. The map is filled once in the
 * constructor and only read afterwards.
 */
package os.sdk.playpay.billingmodule.row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import os.sdk.playpay.billingmodule.billing.BillingProvider;

public class SkuTypeIndex {
    private final Map<String, BaseSkuRow> rowsBySkuId = new HashMap<>();


    public SkuTypeIndex(BillingProvider provider, List<SkuQueryData> skuList) {
        for (int i = 0; i < skuList.size(); i++) {
            // A repeated SKU id overwrites the earlier entry, so the last type given for that id
            // wins.
            rowsBySkuId.put(skuList.get(i).getSkuId(), new SkuTypeRow(provider, skuList.get(i).getSkuType()));
        }
    }


    public final List<String> getSkuIdsByType(String skuType) {
        List<String> result = new ArrayList<>();
        // HashMap order is unspecified, so the ids come back in no set order and not in list
        // order; a type no row has gives an empty list.
        for (String sku : rowsBySkuId.keySet()) {
            BaseSkuRow row = rowsBySkuId.get(sku);
            // An exact, case-sensitive string match, so the caller's type text must equal the
            // stored one character for character.
            boolean isValid = row.getSkuType().equals(skuType);
            if (isValid) {
                result.add(sku);
            }
        }
        return result;
    }
}
