// Stand-in for an in-app billing purchase record. In this stand-in a Purchase only exists
// when a test builds one and records it with IabHelper.recordPurchaseForTest.
package com.nornemex.iaputil;

/**
 * Unlike the billing helper's Purchase, parsed from the store's JSON and signature, this takes its
 * fields directly and has no order id, token or signature.
 */
public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;

    /**
     * @param itemType         "inapp" or "subs"
     * @param purchaseTime     milliseconds since the epoch
     * @param purchaseState    0 = purchased
     */
    public Purchase(String itemType, String sku, long purchaseTime, int purchaseState,
                    String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
        mDeveloperPayload = developerPayload;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
