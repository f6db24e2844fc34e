// Stand-in for the in-app billing helper that talks to the app store. It never contacts a
// store and never sells anything: setup and inventory queries succeed at once, every purchase
// flow ends as "cancelled by the user" (response 1, no purchase), and an inventory only holds
// purchases that a test recorded itself with recordPurchaseForTest.
// Because it sells nothing, it verifies nothing: the public key is kept but unused.
package com.nornemex.iaputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener is called before its method returns, where a helper bound to the store's billing
 * service answers later on the UI thread and throws IllegalStateException if startSetup has not
 * finished. Sku details are listed for each moreSkus entry even when querySkuDetails is false, all
 * at one fixed price. consumeAsync reports success for every purchase, subscriptions included,
 * where that helper refuses to consume items of type "subs". handleActivityResult always returns
 * false instead of claiming the purchase request code.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /** Purchases recorded by tests; included in later inventory queries until consumed. */
    private static final List<Purchase> sRecordedPurchases = new ArrayList<Purchase>();

    private final String mPublicKey; // kept, unused: nothing is sold, so nothing is verified
    private boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mPublicKey = base64PublicKey;
    }

    /** Test hook: later inventory queries report this purchase as owned (until consumed). */
    public static void recordPurchaseForTest(Purchase purchase) {
        synchronized (sRecordedPurchases) {
            sRecordedPurchases.add(purchase);
        }
    }

    /** Test hook: forget all recorded purchases. */
    public static void clearRecordedPurchasesForTest() {
        synchronized (sRecordedPurchases) {
            sRecordedPurchases.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("startSetup");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(0, "Setup successful (stand-in)."));
        }
    }

    /**
     * Calls back at once with an inventory listing every sku in moreSkus (price "$0.99") and the
     * recorded purchases.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        logDebug("queryInventoryAsync(" + querySkuDetails + ", " + moreSkus + ")");
        Inventory inventory = new Inventory();
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(sku, "$0.99"));
            }
        }
        synchronized (sRecordedPurchases) {
            for (Purchase p : sRecordedPurchases) {
                inventory.addPurchase(p);
            }
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(
                    new IabResult(0, "Inventory refresh successful (stand-in)."), inventory);
        }
    }

    /** Ends unpaid: response 1 (user cancelled), null purchase. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("launchPurchaseFlow(" + sku + ", " + requestCode + ", " + extraData + ")");
        cancelled(listener);
    }

    /** Ends unpaid: response 1 (user cancelled), null purchase. */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener,
                                               String extraData) {
        logDebug("launchSubscriptionPurchaseFlow(" + sku + ", " + requestCode + ", "
                + extraData + ")");
        cancelled(listener);
    }

    /** No purchase flow ever runs, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consumes each purchase (response 0) and removes it from the recorded purchases. */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<Purchase> consumed = new ArrayList<Purchase>();
        List<IabResult> results = new ArrayList<IabResult>();
        if (purchases != null) {
            for (Purchase p : purchases) {
                synchronized (sRecordedPurchases) {
                    sRecordedPurchases.remove(p);
                }
                consumed.add(p);
                results.add(new IabResult(0, "Successful consume of sku " + p.getSku()));
            }
        }
        logDebug("consumeAsync(" + consumed + ")");
        if (listener != null) {
            listener.onConsumeMultiFinished(consumed, results);
        }
    }

    public void dispose() {
        logDebug("dispose");
    }

    private void cancelled(OnIabPurchaseFinishedListener listener) {
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(1, "User cancelled (stand-in)."), null);
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
