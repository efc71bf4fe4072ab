/*
 * Stores and reads app settings as strings in one private SharedPreferences file. The public
 * static fields are key names that callers pass to these methods. Every value is saved as text,
 * and the numeric readers parse it back, returning 0 when the key is absent or the text is not a
 * number. The constructor must run first, because it sets the mode field and the context that each
 * access uses.
 */
package az.ustad.millionaire.Service;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataHelper {
    /**
     * Name of the single preferences file that every read and write in this class opens.
     */
    private static String SettingsName = "Settings";
    /**
     * Starts at 1 but is overwritten with Context.MODE_PRIVATE in the constructor, so each access
     * opens the file in private mode.
     */
    private int MODE_PRIVATE = 1;

    /**
     * Key names like these are used as given by SetData, GetData and the typed readers; two
     * constants with the same text would share one stored value.
     */
    public static String CacheServiceUrl = "CacheServiceUrl";
    public static String CacheClubName = "CacheClubName";

    public static String KeyCacheUserDuelScore="CacheUserDuelScore";

    public static String KeyCacheMyLocationConfigDistanceRange = "CacheMyLocationConfigDistanceRange";
    public static String KeyCacheMyLocationConfigTopLimit = "CacheMyLocationConfigtopLimit";

    public static String KeyGuestName = "KeyGuestName";
    public static String KeyGuestEmail = "KeyGuestEmail";

    public  static  String KeyCacheFacebookName="CacheFacebookName";
    public  static  String KeyCacheFacebookEmail="CacheFacebookEmail";

    public static String KeyIsUserLogin = "IsUserLogin";
    public static String KeyLanguage = "KeyLanguage";
    public static String KeyRefreshLanguage = "KeyRefreshLanguage";
    public static String KeyCategory = "KeyCategory";
    public static String KeyLastGameGUID = "KeyLastGameGUID";
    public static String KeyLastPostGameGUID = "KeyLastPostGameGUID";
    public static String KeyCacheBillingStatus = "CacheBillingStatus";

    public static String KeyCacheGoogleUserId = "CacheGoogleUserId";
    public static String KeyCacheGoogleEmail = "CacheGoogleEmail";
    public static String KeyCacheGoogleName = "CacheGoogleName";
    public static String KeyCacheGooglePictureUrl = "CacheGooglePictureUrl";

    public static String KeyIsAskLanguage = "KeyIsAskLanguage";
    public static String KeyIsAskCategory = "KeyIsAskCategory";

    //REMOTE CONFIG
    public static String KeyAllRemoteConfig = "AllRemoteConfig";

    public static String KeyLastShowNewsId = "LastShowNewsId";
    public static String KeyLastClickGiftUrl = "LastClickGiftUrl";
    public static String KeyBestOdul = "BestOdul";
    public static String KeyTotalOdul = "TotalOdul";

    //DATEITEM
    public static String WeekNumber = "WeekNumber";
    public static String WeekGameCounter = "WeekGameCounter";
    public static String WeekDuelGameCounter = "WeekDuelGameCounter";
    public static String WeeklyGameLimit = "WeeklyGameLimit";
    public static String DayNumber = "DayNumber";
    public static String DayDuelGameCounter = "DayDuelGameCounter";
    public static String GameCounter = "GameCounter";
    public static String DuelWeekNumber = "DuelWeekNumber";
    public static String DuelWeekGameCounter = "DuelWeekGameCounter";
    public static String DuelDayNumber = "DuelDayNumber";
    public static String DuelDayGameCounter = "DuelDayGameCounter";
    public static String DuelGameCounter = "DuelGameCounter";

    //LEADERBOARD INFO
    public  static  String ScorePositionWeekALL="ScorePositionWeekALL";


    public  static  String  KeyCacheUserId="CacheUserId";
    public  static  String  KeyCacheUserScore="CacheUserScore";
    public  static  String  KeyCacheMyLocationLat="CacheMyLocationLat";
    public  static  String  KeyCacheMyLocationLon="CacheMyLocationLon";
    public  static  String  KeyCacheMyCity="CacheMyCity";

    /**
     * Keeps the context for the later getSharedPreferences calls and replaces the initial mode
     * value with the platform's private mode.
     */
    public LocalDataHelper(Context context) {
        this.mContext = context;
        MODE_PRIVATE = Context.MODE_PRIVATE;
    }

    public Context mContext;

    /**
     * commit() writes to disk before returning, so a value set here is visible to the next
     * GetData; the boolean result of commit is ignored.
     */
    public void SetData(String Key, String Value) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        editor.commit();
    }

    /**
     * Adds p to a counter stored as text, treating a missing key as 0: stored "4" with p = 3
     * becomes "7", and an absent key with p = 2 becomes "2". Unlike the Get* readers, a stored
     * non-numeric value makes parseInt throw out of this method, and sums past Integer.MAX_VALUE
     * wrap to negative.
     */
    public void IncData(String Key, int p) {

        String val_old = GetData(Key);
        if (val_old.equals(""))
        {
            SetData(Key,"0");
            val_old = "0";
        }

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, String.valueOf(Integer.parseInt(val_old) + p));
        editor.commit();
    }

    /**
     * Returns "" when the key is absent, and also when reading fails, for example when the stored
     * value is not a String, because the exception is swallowed.
     */
    public String GetData(String Key) {

        String config = "";
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            config = sharedPreferences.getString(Key, "");
        } catch (Exception ex) {
        }
        return config;
    }

    /**
     * A missing key reads as "0", and any text that parseInt rejects also yields 0: "12" gives 12,
     * while "abc" or "" gives 0.
     */
    public int GetDataInt(String Key) {

        int config = 0;
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            config = Integer.parseInt(sharedPreferences.getString(Key, "0"));
        } catch (Exception ex) {
        }
        return config;
    }

    /**
     * Returns the integer after the first "#": a stored "w#15" gives 15. A missing key reads as
     * "0", which has no part after "#", so the index error is caught and 0 is returned. The same
     * happens for text with no "#" or a non-numeric tail.
     */
    public int GetDataIntWithPrefix(String Key,String Prefix) {

        int config = 0;
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            config = Integer.parseInt(sharedPreferences.getString(Key, "0").split("#")[1]);
        } catch (Exception ex) {
        }
        return config;
    }

    /**
     * Same fallback rules as GetDataInt, parsed as a long and returned boxed, so stored text
     * beyond the int range, such as "3000000000", is read correctly.
     */
    public Long GetDataLong(String Key) {

        Long config = 0L;
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            config = Long.parseLong(sharedPreferences.getString(Key, "0"));
        } catch (Exception ex) {
        }
        return config;
    }

    /**
     * Compares the stored text of two keys, so two absent keys compare equal because both read as
     * "".
     */
    public Boolean EqualsData(String KeyFrom, String KeyTo) {

        return GetData(KeyFrom).equals(GetData(KeyTo));
    }
}
