// Stand-in for the store's listing of one product (sku): its display price.
package com.nornemex.iaputil;

/**
 * Built from sku and price directly rather than parsed from store JSON, it has no title,
 * description or type.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
