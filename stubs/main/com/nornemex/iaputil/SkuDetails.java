// Stand-in for the store's listing of one product (sku): its type and display price.
package com.nornemex.iaputil;

public class SkuDetails {

    private final String mItemType;
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String itemType, String sku, String price) {
        mItemType = itemType;
        mSku = sku;
        mPrice = price;
    }

    /** "inapp" or "subs". */
    public String getType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + mItemType + ", " + mSku + ", " + mPrice + ")";
    }
}
