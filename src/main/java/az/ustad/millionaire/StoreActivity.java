/*
 * Store screen for four in-app items: ad removal, bonus version, campaign and full duel. onCreate
 * binds the views and creates a BillingHelper, keeping its IabHelper; once the helper's query
 * completes, the buy buttons get their titles. RefreshScreen reads
 * BillingHelper.GetCurrentStatus() and ConfigHelper flags to dim owned items and swap each buy
 * button for a "purchased" label. Each buy handler starts the billing flow with the shared
 * mPurchaseFinishedListener. onActivityResult hands the result to the IabHelper, which reports it
 * to that listener, which records the purchase and refreshes the screen.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import az.ustad.millionaire.Service.AnimationHelper;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.billingutil.IabHelper;
import az.ustad.millionaire.billingutil.IabResult;
import az.ustad.millionaire.billingutil.Purchase;

public class StoreActivity extends BaseActivity {

    /**
     * Built from the package and simple class name, giving "az.ustad.millionaire.StoreActivity".
     */
    private static final String TAG = StoreActivity.class.getPackage().getName() + "." + StoreActivity.class.getSimpleName();

    Button btnBuyRemoveAd, btnBuyCampaign, btnBuyBonusVersion, btnBuyFullDuel;
    LinearLayout layoutRemoveAd, layoutBonusVersion, layoutCampaign, layoutFullDuel;
    TextView tvPurchasedRemoveAd, tvPurchasedCampaign, tvPurchasedBonusVersion, tvPurchasedFullDuel;
    TextView tvChangeCity, tvChangeLocation;
    TextView tvGameLimit;
    TextView tvGame_limit_warning;
    TextView tvDuel_limit_warning_day;
    TextView tvDuel_limit_warning_week;
    /**
     * Taken from the BillingHelper created in onCreate; onDestroy disposes it and sets it to null.
     */
    IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilHelper.LoadStrings();
        setContentView(R.layout.activity_store);

        BillingHelper bh = new BillingHelper(this);
        mHelper = bh.mHelper;

        btnBuyFullDuel = (Button) findViewById(R.id.store_btnBuyFullDuel);
        layoutFullDuel = (LinearLayout) findViewById(R.id.store_layoutFullDuel);
        tvPurchasedFullDuel = (TextView) findViewById(R.id.store_tvPurchasedFullDuel);

        btnBuyRemoveAd = (Button) findViewById(R.id.store_btnBuyRemoveAd);
        layoutRemoveAd = (LinearLayout) findViewById(R.id.store_layoutRemoveAd);
        tvPurchasedRemoveAd = (TextView) findViewById(R.id.store_tvPurchasedRemoveAd);

        btnBuyBonusVersion = (Button) findViewById(R.id.store_btnBuyBonusVersion);
        layoutBonusVersion = (LinearLayout) findViewById(R.id.store_layoutBonusVersion);
        tvPurchasedBonusVersion = (TextView) findViewById(R.id.store_tvPurchasedBonusVersion);

        btnBuyCampaign = (Button) findViewById(R.id.store_btnBuyCampaign);
        layoutCampaign = (LinearLayout) findViewById(R.id.store_layoutCampaign);
        tvPurchasedCampaign = (TextView) findViewById(R.id.store_tvPurchasedCampaign);

        tvChangeCity = (TextView) findViewById(R.id.store_txtCityChange);
        tvChangeLocation = (TextView) findViewById(R.id.store_txtLocationChange);
        tvGameLimit = (TextView) findViewById(R.id.store_txtGameLimit);
        tvGame_limit_warning = (TextView) findViewById(R.id.store_tvWeeklyLimit);
        tvDuel_limit_warning_day = (TextView) findViewById(R.id.store_tvDuelLimit_day);
        tvDuel_limit_warning_week = (TextView) findViewById(R.id.store_tvDuelLimit_week);

        if (UtilHelper.settings.GameMode.equals("3")) {
            TextView tv = (TextView) findViewById(R.id.store_txtPhoneJoker);
            tv.setVisibility(View.GONE);
        }

        // Titles come from BillingHelper's static fields once the query finishes; until then the
        // buttons keep the text from the layout.
        bh.setOnCompleteQuery(new BillingHelper.OnComplete() {
            @Override
            public void completeQuery() {
                btnBuyRemoveAd.setText(BillingHelper.ITEM_REMOVEAD_TITLE);
                btnBuyBonusVersion.setText(BillingHelper.ITEM_BONUSVERSION_TITLE);
                btnBuyCampaign.setText(BillingHelper.ITEM_CAMPAIGN_TITLE);
                btnBuyFullDuel.setText(BillingHelper.ITEM_FULLDUEL_TITLE);
            }
        });

        RefreshScreen();
    }

    /**
     * Bought items fade from 1.0 to 0.5 alpha over 150 ms, and unbought ones from 0.9 to 1.0. The
     * duel row is animated only when the duel button is enabled, matching its visibility set at
     * the end.
     */
    public void RefreshScreen() {
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            AnimationHelper.StartBasicAlphaAnimation(layoutRemoveAd, 1.0f, 0.5f, 150, 0);
        }
        else {
            AnimationHelper.StartBasicAlphaAnimation(layoutRemoveAd, 0.9f, 1.0f, 150, 0);
        }

        if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
            AnimationHelper.StartBasicAlphaAnimation(layoutBonusVersion, 1.0f, 0.5f, 150, 0);
        }
        else {
            AnimationHelper.StartBasicAlphaAnimation(layoutBonusVersion, 0.9f, 1.0f, 150, 0);
        }

        if (BillingHelper.GetCurrentStatus().IsBuyCampaign) {
            AnimationHelper.StartBasicAlphaAnimation(layoutCampaign, 1.0f, 0.5f, 150, 0);
        }
        else {
            AnimationHelper.StartBasicAlphaAnimation(layoutCampaign, 0.9f, 1.0f, 150, 0);
        }

        if (ConfigHelper.IsEnableDuelButton) {
            if (BillingHelper.GetCurrentStatus().IsBuyFullDuel) {
                AnimationHelper.StartBasicAlphaAnimation(layoutFullDuel, 1.0f, 0.5f, 150, 0);
            }
            else {
                AnimationHelper.StartBasicAlphaAnimation(layoutFullDuel, 0.9f, 1.0f, 150, 0);
            }
        }

        // The buy button and the "purchased" label of each item are set from the same flag, so
        // exactly one of the two is visible.
        btnBuyRemoveAd.setVisibility(BillingHelper.GetCurrentStatus().IsBuyRemoveAd ? View.GONE : View.VISIBLE);
        tvPurchasedRemoveAd.setVisibility(BillingHelper.GetCurrentStatus().IsBuyRemoveAd ? View.VISIBLE : View.GONE);

        btnBuyBonusVersion.setVisibility(BillingHelper.GetCurrentStatus().IsBuyBonusVersion ? View.GONE : View.VISIBLE);
        tvPurchasedBonusVersion.setVisibility(BillingHelper.GetCurrentStatus().IsBuyBonusVersion ? View.VISIBLE : View.GONE);

        btnBuyCampaign.setVisibility(BillingHelper.GetCurrentStatus().IsBuyCampaign ? View.GONE : View.VISIBLE);
        tvPurchasedCampaign.setVisibility(BillingHelper.GetCurrentStatus().IsBuyCampaign ? View.VISIBLE : View.GONE);

        btnBuyFullDuel.setVisibility(BillingHelper.GetCurrentStatus().IsBuyFullDuel ? View.GONE : View.VISIBLE);
        tvPurchasedFullDuel.setVisibility(BillingHelper.GetCurrentStatus().IsBuyFullDuel ? View.VISIBLE : View.GONE);

        // The campaign row depends only on configuration, so it is hidden even if the campaign was
        // bought.
        layoutCampaign.setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);

        tvChangeCity.setVisibility(View.VISIBLE);
        tvChangeLocation.setVisibility(View.VISIBLE);

        // The limit text appears from a weekly limit of 3 upward: a limit of 2 hides it, 3 shows
        // it.
        tvGameLimit.setVisibility(ConfigHelper.WeeklyGameLimit < 3 ? View.GONE : View.VISIBLE);

        // Each warning is visible only while its UtilHelper check, called with 0, reports the
        // limit as exceeded.
        tvGame_limit_warning.setVisibility(UtilHelper.isOverLimit(0) ? View.VISIBLE : View.GONE);

        tvDuel_limit_warning_day.setVisibility(UtilHelper.isDuelDayOverLimit(0) ? View.VISIBLE : View.GONE);

        tvDuel_limit_warning_week.setVisibility(UtilHelper.isDuelWeekOverLimit(0) ? View.VISIBLE : View.GONE);

        layoutFullDuel.setVisibility(ConfigHelper.IsEnableDuelButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper returns true when it consumed the result as part of its purchase flow; any
        // other result goes to the default handling.
        if (!mHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A failed result is logged and tracked with its message. Otherwise the purchase SKU is
     * compared with each item in turn, and the first match sets that item's flag, tracks the event
     * and refreshes the screen. A SKU that matches no item changes nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                Log.e(TAG, "Error" + result.getMessage());
                trackScreen("buttonBuy_error: " + result.getMessage());
                return;
            }
            else if (purchaseCheck(BillingHelper.ITEM_REMOVEAD, purchase)) {
                BillingHelper.SetIsBuyRemoveAd(true);
                trackScreen("buttonBuyRemoveAd_bought");
                RefreshScreen();
            }
            else if (purchaseCheck(BillingHelper.ITEM_BONUSVERSION, purchase)) {
                BillingHelper.SetIsBuyBonusVersion(true);
                trackScreen("buttonBuyBonus_bought");
                RefreshScreen();
            }
            else if (purchaseCheck(BillingHelper.ITEM_CAMPAIGN, purchase)) {
                BillingHelper.SetIsBuyCampaign(true);
                trackScreen("buttonBuyCampaign_bought");
                RefreshScreen();
            }
            else if (purchaseCheck(BillingHelper.ITEM_FULLDUEL, purchase)) {
                BillingHelper.SetIsBuyFullDuel(true);
                trackScreen("buttonBuyDuel_bought");
                RefreshScreen();
            }
        }
    };

    /**
     * Any exception, for example from a null purchase or SKU, is logged and treated as no match,
     * so the caller's chain moves on to the next item.
     */
    private Boolean purchaseCheck(String SKU, Purchase purchase) {
        try {
            return purchase.getSku().equals(SKU);
        } catch (Exception e) {
            Log.e(TAG, "In-app Billing exception " + SKU + " " + e);
            return false;
        }
    }

    /**
     * Every buy handler uses request code 10002 and a payload of "mypurchasetoken" followed by the
     * SKU. Here, an exception thrown while starting the flow is logged and not rethrown.
     */
    public void onBuyRemoveAd(View v) {
        trackScreen("buttonBuyRemoveAd");

        try {

            mHelper.launchPurchaseFlow(
                    this,
                    BillingHelper.ITEM_REMOVEAD,
                    10002,
                    mPurchaseFinishedListener,
                    "mypurchasetoken" + BillingHelper.ITEM_REMOVEAD);

        }catch (Exception e) {
            Log.e("onBuyRemoveAd error", e.toString());
        }
    }

    /**
     * Same flow as onBuyRemoveAd but without a catch, so an exception from launchPurchaseFlow
     * reaches the caller.
     */
    public void onBuyBonusVersion(View v) {
        trackScreen("buttonBuyBonus");
        mHelper.launchPurchaseFlow(this,
                BillingHelper.ITEM_BONUSVERSION,
                10002,
                mPurchaseFinishedListener,
                "mypurchasetoken" + BillingHelper.ITEM_BONUSVERSION);
    }

    public void onBuyCampaign(View v) {
        trackScreen("buttonBuyCampaign");
        mHelper.launchPurchaseFlow(this,
                BillingHelper.ITEM_CAMPAIGN,
                10002,
                mPurchaseFinishedListener,
                "mypurchasetoken" + BillingHelper.ITEM_CAMPAIGN);
    }

    /**
     * Like onBuyRemoveAd, exceptions from starting the flow are logged under a handler-specific
     * tag and swallowed.
     */
    public void onBuyFullDuel(View v) {
        trackScreen("buttonBuyDuel");

        try {

            mHelper.launchPurchaseFlow(this,
                    BillingHelper.ITEM_FULLDUEL,
                    10002,
                    mPurchaseFinishedListener,
                    "mypurchasetoken" + BillingHelper.ITEM_FULLDUEL);

        }catch (Exception e) {
            Log.e("onBuyFullDuel error", e.toString());
        }
    }

    /**
     * Sends a "screenStore" event with the action prefixed by "sStore_" and an empty label;
     * "buttonBuyBonus" becomes "sStore_buttonBuyBonus".
     */
    public void trackScreen(String action) {
        AppController.getInstance().trackEvent("screenStore",
                "sStore_" + action, "");
    }
}
