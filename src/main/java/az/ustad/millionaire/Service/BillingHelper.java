/*
 * Creating a BillingHelper starts billing setup. When setup succeeds, the four item ids are
 * queried. The query listener rebuilds the purchase state from the owned items, saves it as JSON
 * in local data and fills the static title fields, then notifies the OnComplete listener. The
 * static getters and setters read and write that stored JSON, so other code, such as AdHelper, can
 * check purchases without an instance.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.ustad.millionaire.Model.InappStatusItem;
import az.ustad.millionaire.billingutil.IabHelper;
import az.ustad.millionaire.billingutil.IabResult;
import az.ustad.millionaire.billingutil.Purchase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Queries the owned items and their titles from the billing service and keeps the purchase state
 * in the prefs under CacheBillingStatus, where GetCurrentStatus reads it.
 */
public class BillingHelper {

    /**
     * Item ids sent to the billing service. They must match the ids it knows.
     */
    public static final String ITEM_REMOVEAD = "removead";
    public static final String ITEM_BONUSVERSION = "bonusversion";
    public static final String ITEM_CAMPAIGN = "campaign";
    public static final String ITEM_FULLDUEL = "fullduel";

    /**
     * Item titles, empty until a query succeeds. A title missing from the service's answer becomes
     * null.
     */
    public static String ITEM_REMOVEAD_TITLE = "";
    public static String ITEM_BONUSVERSION_TITLE = "";
    public static String ITEM_CAMPAIGN_TITLE = "";
    public static String ITEM_FULLDUEL_TITLE = "";

    public IabHelper mHelper;
    private OnComplete onComplete;
    /**
     * Set once the query has finished, so a listener registered later is still told.
     */
    private boolean isQueryComplete = false;

    public interface OnComplete {
        void completeQuery();
    }

    public BillingHelper(Activity activity) {
        mHelper = new IabHelper(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, no query is made: the listener is never called and the stored
                // state stays as it was last saved.
                if (result.isFailure()) {
                    Log.e("BillingHelper", "Setup failed: " + result.getMessage());
                    return;
                }
                mHelper.queryInventoryAsync(Arrays.asList(ITEM_REMOVEAD, ITEM_BONUSVERSION, ITEM_CAMPAIGN, ITEM_FULLDUEL), mQueryFinishedListener);
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, List<Purchase> owned, Map<String, String> titles) {
            if (result.isFailure()) {
                Log.e("BillingHelper", "Query failed: " + result.getMessage());
                return;
            }

            // The state starts fresh rather than from the saved one, so an item that is no longer
            // owned goes back to false.
            InappStatusItem status = new InappStatusItem();
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(ITEM_REMOVEAD)) status.IsBuyRemoveAd = true;
                else if (purchase.getSku().equals(ITEM_BONUSVERSION)) status.IsBuyBonusVersion = true;
                else if (purchase.getSku().equals(ITEM_CAMPAIGN)) status.IsBuyCampaign = true;
                else if (purchase.getSku().equals(ITEM_FULLDUEL)) status.IsBuyFullDuel = true;
            }
            // The state is saved before listeners hear about it, so completeQuery already sees the
            // new values.
            SaveStatus(status);

            ITEM_REMOVEAD_TITLE = titles.get(ITEM_REMOVEAD);
            ITEM_BONUSVERSION_TITLE = titles.get(ITEM_BONUSVERSION);
            ITEM_CAMPAIGN_TITLE = titles.get(ITEM_CAMPAIGN);
            ITEM_FULLDUEL_TITLE = titles.get(ITEM_FULLDUEL);

            isQueryComplete = true;
            if (onComplete != null) onComplete.completeQuery();
        }
    };

    /**
     * Registered after the query has finished, the listener is called at once.
     */
    public void setOnCompleteQuery(OnComplete listener) {
        onComplete = listener;
        if (isQueryComplete) onComplete.completeQuery();
    }

    public static InappStatusItem GetCurrentStatus() {
        // A missing or unparsable stored value yields a new InappStatusItem instead of null.
        InappStatusItem status = UtilHelper.gson.fromJson(UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus), InappStatusItem.class);
        return status == null ? new InappStatusItem() : status;
    }

    private static void SaveStatus(InappStatusItem status) {
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(status));
    }

    /**
     * This and the next three setters read the stored state, change one flag and save the whole
     * state again, so the other flags keep their values.
     */
    public static void SetIsBuyRemoveAd(boolean value) {
        InappStatusItem status = GetCurrentStatus();
        status.IsBuyRemoveAd = value;
        SaveStatus(status);
    }

    public static void SetIsBuyBonusVersion(boolean value) {
        InappStatusItem status = GetCurrentStatus();
        status.IsBuyBonusVersion = value;
        SaveStatus(status);
    }

    public static void SetIsBuyCampaign(boolean value) {
        InappStatusItem status = GetCurrentStatus();
        status.IsBuyCampaign = value;
        SaveStatus(status);
    }

    public static void SetIsBuyFullDuel(boolean value) {
        InappStatusItem status = GetCurrentStatus();
        status.IsBuyFullDuel = value;
        SaveStatus(status);
    }

    /**
     * The purchase state as JSON, sent to the score server with the login.
     */
    public static String GetUserBillingInfo() {
        return UtilHelper.gson.toJson(GetCurrentStatus());
    }
}
