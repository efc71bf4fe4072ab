/*
 * A billing client whose calls all post their work to a handler on the main looper, so every
 * listener runs later on the main thread and never inside the call itself. Setup reports success.
 * An inventory query asks BillingService.backend about each id and collects every title. A
 * purchase asks the backend and reports either OK with a Purchase or an error with null. After
 * dispose, queued tasks are dropped when their turn comes.
 */
package az.ustad.millionaire.billingutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the billing service. Every answer is delivered on the main thread; after dispose()
 * nothing is delivered any more.
 */
public class IabHelper {
    /**
     * Response codes of the billing API: 0 means OK and 6 means error. IabResult compares against
     * OK.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    Handler mHandler;
    /**
     * Checked when each task runs rather than when it is posted, so tasks queued before dispose
     * are dropped too.
     */
    boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, List<Purchase> owned, Map<String, String> titles);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx) {
        // The main looper is taken from the context, so answers reach the main thread whichever
        // thread made the call.
        mHandler = new Handler(ctx.getMainLooper());
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                List<Purchase> owned = new ArrayList<Purchase>();
                Map<String, String> titles = new HashMap<String, String>();
                for (String sku : skus) {
                    // An owned item becomes a Purchase. A title is collected for every id, owned
                    // or not.
                    if (BillingService.backend.isOwned(sku)) owned.add(new Purchase(sku));
                    titles.put(sku, BillingService.getTitle(sku));
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned, titles);
            }
        });
    }

    /**
     * The service answers the purchase itself, without a purchase screen, so no activity result
     * belongs to it.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        post(new Runnable() {
            public void run() {
                if (BillingService.backend.purchase(sku))
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                else
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed: " + sku), null);
            }
        });
    }

    /**
     * Returns false because no purchase screen ever produces an activity result here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void post(final Runnable task) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) task.run();
            }
        });
    }
}
