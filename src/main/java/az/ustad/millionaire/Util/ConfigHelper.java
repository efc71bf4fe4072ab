/*
 * Fetches a remote JSON configuration, picks the entry that matches this app's package and version
 * code, and applies its keys to static fields holding ad choices, frequencies, limits, feature
 * switches and service URLs. GetRemoteConfig runs an HttpAsyncTask, stores the chosen entry
 * through LocalDataHelper and then calls LoadConfig. LoadConfig reads the stored copy back and
 * overwrites only the fields whose keys are present. A single static listener is told when loading
 * has finished. Until LoadConfig runs, these fields hold the initializer values below.
 */
package az.ustad.millionaire.Util;

import az.ustad.millionaire.Model.AppItem;
import az.ustad.millionaire.Service.HttpAsyncTask;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {

    /**
     * Question-refresh ad choices for the first set, written together by typeAdChangeQ; the set
     * ending in 2 is written by typeAdChangeQ2.
     */
    public static boolean QRefreshAdmobPopup = true;
    public static boolean QRefreshAdmobPopup2 = true;

    public static boolean QRefreshAdinPopup = false;
    public static boolean QRefreshAdinPopup2 = false;

    public static boolean QRefreshAdinVideo = false;
    public static boolean QRefreshAdinVideo2 = false;

    /**
     * Banner and popup choices start as no banner and both popups, until typeAdBanner and
     * typeAdPopup say otherwise.
     */
    public static boolean AdmobBanner = false;
    public static boolean AdinBanner = false;

    public static boolean AdmobPopup = true;
    public static boolean AdinPopup = true;

    /**
     * Once loaded from config, these frequencies are kept at 1 or more; the defaults here apply
     * only when a key is absent.
     */
    public static int AdFrequency = 4;
    public static int DuelloAdFrequency = 2;
    public static int RateBoxFrequency = 16;
    public static boolean IsEnableInappBilling = false;
    public static boolean IsEnableDuelButton = false;
    public static boolean IsEnableLocationButton = false;
    public static boolean IsEnableShowMapButton  = false;
    public static boolean IsEnableShowY2016Button  = false;
    public static boolean IsEnableQuizReview = false;
    /**
     * The limits and ShowScoreFrequency default to 0 and are taken from config without any range
     * check.
     */
    public static int WeeklyGameLimit = 0;
    public static int WeeklyDuelLimit = 0;
    public static int DailyDuelLimit = 0;
    public static int ShowScoreFrequency = 0;
    public static int NewsId = 0;
    public static boolean IsInAppCampaign = false;

    public static String NewsText = "";

    /**
     * Holds a single space until urlService replaces it.
     */
    public static String ServiceUrl = " ";
    public static boolean buttonAdChangeQ2 = false;

    public static String GamePermission = "";
    public static String BlackList = "";
    public static String GiftUrl = "";
    /**
     * Null until a GiftApps list parses successfully.
     */
    public static List<AppItem> GiftApps;

    public interface OnCompleteEventListener {
        void onEvent();
    }

    /**
     * Only one listener is held, and setting another replaces it; it is told after GetRemoteConfig
     * applies either a new or a previously stored config.
     */
    static OnCompleteEventListener mListener;

    public static void setOnCompleteEventListener(OnCompleteEventListener listener) {
        mListener = listener;
    }

    public static void GetRemoteConfig() {
        HttpAsyncTask task = new HttpAsyncTask();

        task.setOnResponse(new HttpAsyncTask.OnResponse() {
            @Override
            public void onEvent(String result) {
                try {

                    // Any failure from here on, such as unparsable JSON, a missing "config" array
                    // or a failed package lookup, goes to the catch, which applies the previously
                    // stored config instead.
                    JSONObject configJson = new JSONObject(result);
                    JSONArray configArray = configJson.getJSONArray("config");
                    JSONObject appConfig = null;

                    int currentVersion = UtilHelper.context.getPackageManager().getPackageInfo(UtilHelper.context.getApplicationContext().getPackageName(), 0).versionCode;

                    // The first entry whose PackageName equals this package and whose version
                    // range holds the current versionCode wins; later matches are ignored.
                    for (int i = 0; i < configArray.length(); i++) {
                        JSONObject tempObject = (JSONObject) configArray.get(i);

                        // Null entries and entries without PackageName are skipped rather than
                        // failing the parse.
                        if (tempObject == null) continue;
                        if (!tempObject.has("PackageName")) continue;

                        String packageName = tempObject.getString("PackageName");

                        if (packageName.equals(UtilHelper.context.getApplicationContext().getPackageName())) {
                            // A matching package entry without MinAppVersion or MaxAppVersion
                            // throws, which sends the whole fetch to the fallback in the catch.
                            int minVersion = tempObject.getInt("MinAppVersion");
                            int maxVersion = tempObject.getInt("MaxAppVersion");
                            // Both bounds are inclusive: with versionCode 12, an entry with range
                            // 10 to 12 matches, while one with 13 to 20 does not.
                            if (currentVersion >= minVersion && currentVersion <= maxVersion) {
                                appConfig = tempObject;
                                break;
                            }
                        }
                    }
                    // When no entry matches, nothing is stored, LoadConfig is not run and the
                    // listener is not notified.
                    if (appConfig != null) {
                        LocalDataHelper localDataHelper = new LocalDataHelper(UtilHelper.context);
                        // Storing the chosen entry lets LoadConfig apply it later from the local
                        // store without a network fetch.
                        localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, appConfig.toString());

                        LoadConfig();
                        if (mListener != null) mListener.onEvent();
                    }
                } catch (Exception e) {
                    // The fallback reapplies whatever config was stored before and still notifies
                    // the listener.
                    LoadConfig();
                    if (mListener != null) mListener.onEvent();
                }
            }
        });
        task.execute(UtilHelper.settings.RemoteConfigUrl);
    }

    /**
     * Fields are set in the order below, and a JSONException ends the method silently, so a bad
     * value partway through leaves the earlier fields updated and the later ones at their previous
     * values.
     */
    public static void LoadConfig() {
        try {
            LocalDataHelper localDataHelper = new LocalDataHelper(UtilHelper.context);
            String allConfig = localDataHelper.GetData(LocalDataHelper.KeyAllRemoteConfig);

            JSONObject configlist = new JSONObject(allConfig);

            // Mode 1 turns on only QRefreshAdmobPopup, 2 only QRefreshAdinPopup, 3 both popups and
            // 4 only QRefreshAdinVideo; any other number turns all three off.
            if (configlist.has("typeAdChangeQ")) {
                int mode = configlist.getInt("typeAdChangeQ");
                if (mode == 1) {
                    QRefreshAdmobPopup = true;
                    QRefreshAdinPopup = false;
                    QRefreshAdinVideo = false;
                } else if (mode == 2) {
                    QRefreshAdmobPopup = false;
                    QRefreshAdinPopup = true;
                    QRefreshAdinVideo = false;
                } else if (mode == 3) {
                    QRefreshAdinPopup = true;
                    QRefreshAdmobPopup = true;
                    QRefreshAdinVideo = false;
                } else if (mode == 4) {
                    QRefreshAdinPopup = false;
                    QRefreshAdmobPopup = false;
                    QRefreshAdinVideo = true;
                } else {
                    QRefreshAdinPopup = false;
                    QRefreshAdmobPopup = false;
                    QRefreshAdinVideo = false;
                }
            }

            // Same mapping as typeAdChangeQ, applied to the fields ending in 2.
            if (configlist.has("typeAdChangeQ2")) {
                int mode = configlist.getInt("typeAdChangeQ2");
                if (mode == 1) {
                    QRefreshAdmobPopup2 = true;
                    QRefreshAdinPopup2 = false;
                    QRefreshAdinVideo2 = false;
                } else if (mode == 2) {
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinPopup2 = true;
                    QRefreshAdinVideo2 = false;
                } else if (mode == 3) {
                    QRefreshAdinPopup2 = true;
                    QRefreshAdmobPopup2 = true;
                    QRefreshAdinVideo2 = false;
                } else if (mode == 4) {
                    QRefreshAdinPopup2 = false;
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinVideo2 = true;
                } else {
                    QRefreshAdinPopup2 = false;
                    QRefreshAdmobPopup2 = false;
                    QRefreshAdinVideo2 = false;
                }
            }

            // 1 selects AdmobBanner, 2 selects AdinBanner, and anything else selects neither.
            if (configlist.has("typeAdBanner")) {
                int mode = configlist.getInt("typeAdBanner");
                if (mode == 1) {
                    AdmobBanner = true;
                    AdinBanner = false;
                } else if (mode == 2) {
                    AdmobBanner = false;
                    AdinBanner = true;
                } else {
                    AdmobBanner = false;
                    AdinBanner = false;
                }
            }

            // 1 and 2 each select one popup field, 3 selects both, and anything else selects
            // neither.
            if (configlist.has("typeAdPopup")) {
                int mode = configlist.getInt("typeAdPopup");
                if (mode == 1) {
                    AdmobPopup = true;
                    AdinPopup = false;
                } else if (mode == 2) {
                    AdmobPopup = false;
                    AdinPopup = true;
                } else if (mode == 3) {
                    AdmobPopup = true;
                    AdinPopup = true;
                } else {
                    AdmobPopup = false;
                    AdinPopup = false;
                }
            }

            if (configlist.has("NewsId")) NewsId = configlist.getInt("NewsId");

            if (configlist.has("NewsText")) NewsText = configlist.getString("NewsText");

            // Values below 1 are raised to 1, so a configured 0 or -3 becomes 1.
            if (configlist.has("frequencyAd")) {
                AdFrequency = configlist.getInt("frequencyAd");
                if (AdFrequency < 1) AdFrequency = 1;
            }

            if (configlist.has("frequencyDuelAd")) {
                DuelloAdFrequency = configlist.getInt("frequencyDuelAd");
                if (DuelloAdFrequency < 1) DuelloAdFrequency = 1;
            }

            if (configlist.has("frequencyRateBox")) {
                RateBoxFrequency = configlist.getInt("frequencyRateBox");
                // Unlike the ad frequencies, a value below 1 here falls back to the default of 16
                // instead of 1.
                if (RateBoxFrequency < 1) RateBoxFrequency = 16;
            }

            if (configlist.has("GiftUrl")) {
                GiftUrl = configlist.getString("GiftUrl");
            }

            if (configlist.has("GiftApps")) {
                // GiftApps is a JSON string embedded in the config and parsed again with Gson; a
                // list Gson cannot read leaves GiftApps as it was.
                String giftsString = configlist.getString("GiftApps");
                Type type = new TypeToken<ArrayList<AppItem>>() {
                }.getType();
                try {
                    GiftApps = UtilHelper.gson.fromJson(giftsString, type);
                } catch (JsonParseException e) {
                }
            }

            // buttonStore, buttonLocation, buttonDuel and the other keys compared with 1 switch on
            // only for exactly 1. buttonMap and buttonOldYear switch on for any nonzero value, so
            // a 2 turns on the map button but not the store.
            if (configlist.has("buttonStore")) {
                IsEnableInappBilling = configlist.getInt("buttonStore") == 1;
            }

            if (configlist.has("buttonMap")) {
                IsEnableShowMapButton = configlist.getInt("buttonMap") != 0;
            }

            if (configlist.has("buttonOldYear")) {
                IsEnableShowY2016Button = configlist.getInt("buttonOldYear") != 0;
            }

            if (configlist.has("buttonLocation")) {
                IsEnableLocationButton = configlist.getInt("buttonLocation") == 1;
            }

            if (configlist.has("buttonDuel")) {
                IsEnableDuelButton = configlist.getInt("buttonDuel") == 1;
            }

            if (configlist.has("showBundlePurchase")) {
                IsInAppCampaign = configlist.getInt("showBundlePurchase") == 1;
            }

            if (configlist.has("showQuestionStats")) {
                IsEnableQuizReview = configlist.getInt("showQuestionStats") == 1;
            }

            if (configlist.has("limitWeekly")) {
                WeeklyGameLimit = configlist.getInt("limitWeekly");
            }

            if (configlist.has("limitWeeklyDuel")) {
                WeeklyDuelLimit = configlist.getInt("limitWeeklyDuel");
            }

            if (configlist.has("limitDailyDuel")) {
                DailyDuelLimit = configlist.getInt("limitDailyDuel");
            }

            if (configlist.has("frequencyRatingProgress")) {
                ShowScoreFrequency = configlist.getInt("frequencyRatingProgress");
            }

            // urlService replaces ServiceUrl as given, with no check of its form.
            if (configlist.has("urlService")) {
                ServiceUrl = configlist.getString("urlService");
            }

            if (configlist.has("BlackList")) {
                BlackList = configlist.getString("BlackList");
            }

            if (configlist.has("GamePermission")) {
                GamePermission = configlist.getString("GamePermission");
            }

            if (configlist.has("buttonAdChangeQ2")) {
                buttonAdChangeQ2 = configlist.getInt("buttonAdChangeQ2") == 1;
            }

        } catch (JSONException e) {
        }
    }
}
