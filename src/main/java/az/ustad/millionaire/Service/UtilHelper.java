/*
 * Holds app-wide static state and helpers for an Android game app. SetContext stores the Context
 * and creates the LocalDataHelper. LoadSettings then decrypts and parses the bundled settings,
 * applies the locale, picks the raw data and header resources for the stored category and calls
 * ConfigHelper.LoadConfig. Most other methods read or write keys through the shared
 * localDataHelper, so SetContext must run first, and LoadSettings must run before anything that
 * reads settings. Profile getters try Facebook, then Google, then guest values, and the limit
 * checks keep weekly and daily play counts in local storage while consulting BillingHelper
 * purchases.
 */
package az.ustad.millionaire.Service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import az.ustad.millionaire.Model.SettingsModel;
import az.ustad.millionaire.R;
import az.ustad.millionaire.Util.ConfigHelper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilHelper {
    /**
     * Set only by SetContext and read by most helpers here, so any of them called before
     * SetContext hits a null context.
     */
    public static Context context;
    /**
     * Stays null until SetSettings parses the decrypted settings JSON. SetDataFiles, LoadStrings
     * and GetWebServiceAppId read it.
     */
    public static SettingsModel settings;
    public static FacebookLogin FacebookLogin;
    public static Gson gson = new Gson();
    /**
     * Raw resource ids for the current category, chosen by SetDataFiles from the names "data" plus
     * id and "header" plus id. Resources.getIdentifier returns 0 when no such resource exists.
     */
    public static int DataFile;
    public static int HeaderFile;
    public static int SettingFile;
    /**
     * Filled by LoadSettings from a string resource after the locale has been applied, so it
     * follows the chosen language.
     */
    public static String CurrencyShortName = "";
    public static LocalDataHelper localDataHelper;

    /**
     * Must be the first call: besides storing the Context it builds the LocalDataHelper that every
     * cached-value getter, category switch and counter below uses.
     */
    public static void SetContext(Context _context) {
        context = _context;

        localDataHelper = new LocalDataHelper(context);
    }

    /**
     * Only the message is shown; the error message is neither shown nor logged.
     */
    public static void ErrorLog(String errorMessage, String message, boolean showMessage) {
        if (showMessage) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the UI thread.
     */
    public static void ShowMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static String GetPackageName() {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Parses the current Facebook access token's user id into a BigDecimal, or returns 0 when no
     * token is present. A non-numeric id would throw NumberFormatException.
     */
    public static BigDecimal GetFbId() {
        BigDecimal aid;
        if (AccessToken.getCurrentAccessToken() != null) {
            aid = BigDecimal.valueOf(Long.parseLong(AccessToken.getCurrentAccessToken().getUserId()));
        } else {
            aid = BigDecimal.valueOf(0);
        }

        return aid;
    }

    /**
     * The cached user id is stored as text; the empty string means none and maps to 0.
     */
    public static Integer GetUserId() {
        String stringValue = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserId);
        if (stringValue.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(stringValue);
        }
    }

    /**
     * WebServiceAppId is kept as a string in the settings JSON and parsed on each call.
     */
    public static Integer GetWebServiceAppId() {
        return Integer.parseInt(settings.WebServiceAppId);
    }

    /**
     * Returns the installed versionCode, or logs the failure and returns 0 if the package lookup
     * throws.
     */
    public static Integer GetPackageVersionCode() {
        try {
            PackageInfo pinfo = UtilHelper.context.getPackageManager().getPackageInfo(UtilHelper.context.getApplicationContext().getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception ex) {
            Log.e("Error version code", ex.toString());
        }
        return 0;
    }

    public static String GetDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetUserCity() {
        return localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
    }


    /**
     * Returns the first non-empty cached email in the order Facebook, Google, guest, or empty when
     * none is stored.
     */
    public static String GetEmailAddress() {
        String address = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheFacebookEmail);

        if (address.equals("")) {
            address = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleEmail);

            if (address.equals("")) {
                address = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyGuestEmail);
            }
        }

        return address;
    }

    /**
     * Same Facebook, Google, guest order as GetEmailAddress, but with "user" as the last fallback,
     * so the result is never empty.
     */
    public static String GetUsername() {

        String name = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheFacebookName);

        if (name.equals("")) {
            name = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleName);
        }

        if (name.equals("")) {
            name = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyGuestName);
        }

        if (name.equals("")) {
            name = "user";
        }
        return name;
    }

    /**
     * Turns the empty-string "not stored" value into null for callers.
     */
    public static String GetGoogleUserId() {
        String userId = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId);
        if (userId.equals("")) {
            return null;
        } else {
            return userId;
        }
    }

    /**
     * Google login is judged only by whether a Google user id is cached.
     */
    public static Boolean GetIsLoginGoogle() {
        return !UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("");
    }

    /**
     * With a Facebook token, builds the Graph picture URL from GetFbId. Otherwise it returns the
     * cached Google picture URL, which may be empty.
     */
    public static String GetPictureUrl2() {
        String url = "";

        if (AccessToken.getCurrentAccessToken() != null) {
            url = String.format("https://graph.facebook.com/%s/picture?type=normal", GetFbId());
        } else {
            url = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheGooglePictureUrl);
        }

        return url;
    }

    /**
     * If building the URL throws, this initialises the Facebook SDK and retries once. A second
     * failure is logged and yields null, which LoadProfileImage turns into the placeholder image.
     */
    public static String GetPictureUrl() {
        try {
            return GetPictureUrl2();
        } catch (Exception e) {
            Log.e("GetPictureUrl exception", e.toString());
            try {
                FacebookSdk.sdkInitialize(UtilHelper.context);
                return GetPictureUrl2();
            } catch (Exception ex) {
                Log.e("Facebook init exception", ex.toString());
                return null;
            }
        }
    }

    /**
     * The stored id is 1-based; null, empty or unparsable values all fall back to category 1.
     */
    public static int GetCurrentCategoryId() {
        try {
            // We are caching category id data in localDataHelper.

            String stringValue = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory);

            if (stringValue != null && !stringValue.equals("")) {
                return Integer.parseInt(stringValue);
            } else
                return 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String GetCurrentCategoryName() {
        try {
            // Category ids are 1-based while the array is 0-based, so id 3 reads index 2. An id
            // outside the array throws and yields an empty name.
            return GetCategories()[GetCurrentCategoryId() - 1];
        } catch (Exception e) {
            return "";
        }
    }

    public static String[] GetCategories() {
        return context.getResources().getStringArray(R.array.array_game_categories);
    }

    /**
     * Moves to the next category but never past the last array entry. For example, with 5
     * categories id 2 becomes 3 and id 5 stays 5.
     */
    public static String SetNextCategory() {
        String[] categories = GetCategories();
        if (categories == null || categories.length == 0) {
            return "";
        }
        int categoryId = GetCurrentCategoryId();
        if (categoryId < categories.length) {
            categoryId += 1;
        }

        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, String.valueOf(categoryId));

        // Without this, DataFile and HeaderFile would still point at the previous category's
        // resources.
        SetDataFiles();

        return GetCurrentCategoryName();
    }

    /**
     * Mirror of SetNextCategory: id 3 becomes 2 and id 1 stays 1, then the resource ids are
     * refreshed and the new name is returned.
     */
    public static String SetPrevCategory() {
        String[] categories = GetCategories();
        if (categories == null || categories.length == 0) {
            return "";
        }
        int categoryId = GetCurrentCategoryId();
        if (categoryId > 1) {
            categoryId -= 1;
        }
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory,  String.valueOf(categoryId));

        SetDataFiles();

        return GetCurrentCategoryName();
    }

    /**
     * Reads the settings resource, decrypts it with DESDecrypt and maps the JSON onto
     * SettingsModel. An IOException is swallowed, leaving settings as it was.
     */
    public static void SetSettings() {
        SettingFile = R.raw.settings;

        try {
            InputStream in_s = context.getResources().openRawResource(SettingFile);

            // the settings resource holds the encrypted JSON on a single line
            BufferedReader in = new BufferedReader(new InputStreamReader(in_s));
            String jsonString = in.readLine();
            in.close();
            String json = DESDecrypt(jsonString);

            settings = gson.fromJson(json, SettingsModel.class);

        } catch (IOException e) {
        }

    }

    /**
     * Resolves the category id in the order stored value, settings.DefaultCategory, then "1". When
     * nothing was stored it writes the result back, so later reads agree. With no stored value,
     * settings must already be loaded.
     */
    public static void SetDataFiles() {
        String categoryId = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory);
        if (categoryId.equals("")) {
            if (settings.DefaultCategory == null || settings.DefaultCategory.equals("")) {
                categoryId = "1";
            } else {
                categoryId = settings.DefaultCategory;
            }

            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory,  categoryId);
        }

        // For id 4 this looks up raw resources named data4 and header4. Both stay 0 if the names
        // do not exist.
        int dataId = context.getResources().getIdentifier("data" + categoryId, "raw", context.getPackageName());
        DataFile = dataId;

        int headerId = context.getResources().getIdentifier("header" + categoryId, "raw", context.getPackageName());
        HeaderFile = headerId;
    }

    /**
     * Uses the stored language. Only when none is stored and settings neither use the local
     * language nor ask for one does it take settings.DefaultLanguage and persist it.
     */
    public static void LoadStrings() {
        String locale = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage);

        if (locale.equals("") && !settings.IsLocalLanguage() && !settings.IsAskLanguage()) {
            locale = settings.DefaultLanguage;
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage,  locale);
        }

        Configuration configuration = new Configuration();
        configuration.locale = new Locale(locale);
        Resources resources = context.getResources();
        // Replaces this Resources object's configuration so strings fetched afterwards use the new
        // locale. Strings already read are not refreshed.
        resources.updateConfiguration(configuration, null);
    }

    /**
     * Prefers the SIM country code, then, on non-CDMA phones only, the network country code, each
     * accepted only when two characters long and returned lower-cased. Otherwise, or on any
     * exception, it returns empty.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return "";
    }

    /**
     * Order matters: SetSettings fills settings before LoadStrings and SetDataFiles read it, and
     * LoadStrings runs before the currency string is fetched so that string comes from the chosen
     * locale.
     */
    public static void LoadSettings() {
        SetSettings();
        LoadStrings();
        SetDataFiles();

        CurrencyShortName = context.getString(R.string.settings_currency_shortname);

        ConfigHelper.LoadConfig();
    }

    /**
     * Groups digits in threes using the default locale's separator; in an English locale 1234567
     * becomes "1,234,567". The long and BigInteger overloads below behave the same.
     */
    public static String ToMoney(int value) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(value);
    }

    public static String ToMoney(long value) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(value);
    }

    public static String ToMoney(BigInteger value) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(value);
    }

    /**
     * Splits at index into head and tail, so ("abcdef", 2) gives ["ab", "cdef"]. An index beyond
     * the length throws.
     */
    public static List<String> DivideString(String str, int index) {
        return Arrays.asList(str.substring(0, index), str.substring(index, str.length()));
    }

    /**
     * Compares after trimming and lower-casing with the default locale, then repeats the
     * comparison after a UTF-8 encode and decode round trip, ignoring any encoding exception.
     */
    public static Boolean Equals(String s1, String s2) {
        s1 = s1.toLowerCase().trim();
        s2 = s2.toLowerCase().trim();
        if (s1.equals(s2)) {
            return true;
        }
        try {
            s1 = new String(s1.getBytes("UTF-8"), "UTF-8");
            s2 = new String(s2.getBytes("UTF-8"), "UTF-8");
            if (s1.equals(s2)) {
                return true;
            }
        } catch (Exception e) {
        }

        return s1.equals(s2);
    }

    /**
     * Inserts s before each lengthOfPiece-sized group counted from the right. For ("1234567", ".",
     * 3) the remainder 1 gives "1", then two pieces follow, giving "1.234.567". When the length
     * divides evenly the result starts with s, so "123456" gives ".123.456". A lengthOfPiece of 0
     * throws ArithmeticException.
     */
    public static String InsetStringRight(String str, String s, int lengthOfPiece) {
        if (str == null || str.equals("")) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        int restOfDivisionLength = str.length() % lengthOfPiece;

        stringBuilder.append(str.substring(0, restOfDivisionLength));

        int numberOfPieces = (str.length() - restOfDivisionLength) / lengthOfPiece;

        for (int i = 0; i < numberOfPieces; i++) {
            stringBuilder.append(s);
            stringBuilder.append(str.substring(restOfDivisionLength + i * lengthOfPiece, restOfDivisionLength + (i + 1) * lengthOfPiece));
        }

        return stringBuilder.toString();
    }

    /**
     * Returns 10 raised to the number of characters in the decimal text of number, so 345 gives
     * 1000 and 7 gives 10. A minus sign counts, so -5 gives 100, and ten-character inputs exceed
     * int and throw NumberFormatException.
     */
    public static int HowManySmall10x(int number) {
        String aid = String.valueOf(number);
        String result = "1";
        for (int i = 0; i < aid.length(); i++) {
            result += "0";
        }
        return Integer.parseInt(result);
    }

    /**
     * Splits a comma-separated string resource, trims each entry and drops empty ones. For
     * example, "b, a,,c" gives [b, a, c], which is then sorted to [a, b, c] with Turkish
     * collation.
     */
    public static List<String> GetList(int resourceId) {
        String data = context.getResources().getString(resourceId);
        String[] dataList = data.split(",");

        List<String> temp = new ArrayList<>();
        String aid = "";
        for (int i = 0; i < dataList.length; i++) {
            aid = dataList[i].trim();
            if (aid.equals("") || aid.equals(" ")) {
                continue;
            }
            temp.add(aid);
        }

        // For the two package names checked here the list keeps resource order and is not sorted.
        if (GetPackageName().equals(context.getResources().getString(R.string.package_futbol))
                || GetPackageName().equals(context.getResources().getString(R.string.package_kelime_ua))) {
            return temp;
        }

        Collections.sort(temp, TurkishStringComparator());

        return temp;
    }

    /**
     * Orders strings with a Collator for tr-TR, so letters such as ç and ş sort by Turkish
     * alphabet rules. The Collator is fetched on every comparison.
     */
    public static Comparator<String> TurkishStringComparator() {
        return new Comparator<String>() {
            Locale trLocale = new Locale("tr", "TR");

            @Override
            public int compare(String word1, String word2) {
                return Collator.getInstance(trLocale).compare(word1, word2);
            }
        };
    }

    /**
     * Base64-decodes the text, then decrypts it with DES in CBC mode with PKCS7 padding, using the
     * fixed key and IV arrays below, and returns UTF-8 text. Each listed crypto or encoding
     * exception is printed and yields null.
     */
    public static String DESDecrypt(String encrypted) {
        try {
            byte[] message = Base64.decode(encrypted, Base64.DEFAULT);

            byte[] keyBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            byte[] iv = new byte[]{0x01, 0x05, (byte) 0xa0, (byte) 0xf1, 0x44, 0x6f, (byte) 0xcd, (byte) 0xfa};

            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");

            // Asks for the "BC" provider by name; if it is unavailable the NoSuchProviderException
            // branch returns null.
            Cipher decipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
            decipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] plainText = decipher.doFinal(message);

            return new String(plainText, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * means offline.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UtilHelper.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * One shared generator for all Random calls.
     */
    private static Random Rand = new Random();

    /**
     * nextInt(MAX_VALUE - 2) yields 0 to MAX_VALUE - 3, and adding 1 shifts this to 1 to MAX_VALUE
     * - 2, so the result is always positive.
     */
    public static int Random() {
        return Rand.nextInt(Integer.MAX_VALUE - 2) + 1;
    }

    /**
     * Builds the asset path from the constant's toString, so LatoBold reads fonts/Lato-Bold.ttf. A
     * new Typeface is created on every call.
     */
    public static Typeface GetTypeface(Fonts fontName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        return typeface;
    }

    /**
     * Each constant overrides toString to return its asset file name, which GetTypeface
     * concatenates into the path.
     */
    public enum Fonts {
        LatoBold {
            @Override
            public String toString() {
                return "Lato-Bold.ttf";
            }
        },
        LatoMedium {
            @Override
            public String toString() {
                return "Lato-Medium.ttf";
            }
        }
    }

    /**
     * Counts calls per key and returns true on every value-th call, resetting the count to 0 then.
     * With value 3 the calls return false, false, true, then the cycle repeats. A stored -1 keeps
     * it returning false until the key is changed.
     */
    public static boolean Counter(String key, int value) {
        int base;

        // A missing key is set to "0" first so GetDataInt has a number to read.
        if (UtilHelper.localDataHelper.GetData(key).equals("")) {
            UtilHelper.localDataHelper.SetData(key,  "0");
        }

        base = UtilHelper.localDataHelper.GetDataInt(key);

        if (base == -1) {
            return false;
        }

        base = base + 1;
        UtilHelper.localDataHelper.SetData(key,  String.valueOf(base));

        if (UtilHelper.localDataHelper.GetDataInt(key) == value) {
            UtilHelper.localDataHelper.SetData(key,  "0");
            return true;
        }
        return false;
    }

    /**
     * Adds counter to the stored game counts and reports whether the weekly limit is reached.
     * Users holding any of the three purchases below are never limited.
     */
    public static boolean isOverLimit(int counter) {
        int weekGameCount = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.WeekGameCounter);
        int gameCount = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.GameCounter);
        int limit = ConfigHelper.WeeklyGameLimit;
        int weekNumber = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.WeekNumber);

        // GameCounter is a running total that restarts at 1 once it exceeds 1000; on that call
        // counter is not added.
        if (gameCount > 1000) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.GameCounter, String.valueOf(1));
        } else {
            gameCount += counter;

            UtilHelper.localDataHelper.SetData(LocalDataHelper.GameCounter, String.valueOf(gameCount));
        }

        if (!BillingHelper.GetCurrentStatus().IsBuyBonusVersion
                && !BillingHelper.GetCurrentStatus().IsBuyCampaign
                && !BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {

            // A configured limit below 3 turns the weekly check off.
            if (limit < 3) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            int week = cal.get(Calendar.WEEK_OF_YEAR);

            // On the first call in a new WEEK_OF_YEAR the stored week is updated, the weekly count
            // restarts at 1 and this game is allowed.
            if (weekNumber != week) {
                UtilHelper.localDataHelper.SetData(LocalDataHelper.WeekNumber, String.valueOf(week));

                UtilHelper.localDataHelper.SetData(LocalDataHelper.WeekGameCounter, String.valueOf(1));

                return false;
            }

            // the limit is checked against the count before this game
            UtilHelper.localDataHelper.SetData(LocalDataHelper.WeekGameCounter, String.valueOf(weekGameCount + counter));

            // The test uses the count read before the increase above, so with limit 5 and a stored
            // count of 5 it returns true and stores 6.
            if (weekGameCount >= limit)
                return true;
        }
        return false;
    }

    /**
     * Duel version of isOverLimit: DuelGameCounter is the running total that wraps after 1000, and
     * only IsBuyFullDuel lifts the weekly limit.
     */
    public static boolean isDuelWeekOverLimit(int counter) {
        int weekGameCount = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.DuelWeekGameCounter);
        int limit = ConfigHelper.WeeklyDuelLimit;
        int weekNumber = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.DuelWeekNumber);

        int control = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.DuelGameCounter);

        if (control > 1000) {

            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelGameCounter, String.valueOf(1));
        } else {
            control += counter;

            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelGameCounter, String.valueOf(control));
        }

        if (!BillingHelper.GetCurrentStatus().IsBuyFullDuel) {

            if (limit < 3) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            int week = cal.get(Calendar.WEEK_OF_YEAR);

            if (weekNumber != week) {
                UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelWeekNumber, String.valueOf(week));

                UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelWeekGameCounter, String.valueOf(1));

                return false;
            }

            // the limit is checked against the count before this game
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelWeekGameCounter, String.valueOf(weekGameCount + counter));

            if (weekGameCount >= limit)
                return true;
        }
        return false;
    }

    /**
     * Daily duel check keyed on DAY_OF_MONTH, so the count restarts whenever the day of month
     * differs from the stored one. It keeps no running total, and only IsBuyFullDuel lifts the
     * limit.
     */
    public static boolean isDuelDayOverLimit(int counter) {
        int dayGameCounter = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.DuelDayGameCounter);
        int limit =ConfigHelper.DailyDuelLimit;
        int dayNumber = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.DuelDayNumber);

        if (!BillingHelper.GetCurrentStatus().IsBuyFullDuel) {

            if (limit < 3) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);

            if (dayNumber != day) {
                UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayNumber, String.valueOf(day));

                UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayGameCounter, String.valueOf(1));

                return false;
            }

            // the limit is checked against the count before this game
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayGameCounter, String.valueOf(dayGameCounter + counter));

            // As in the weekly checks, the comparison uses the count from before this game's
            // increase.
            if (dayGameCounter >= limit)
                return true;
        }
        return false;
    }

    /**
     * Storing -1 makes Counter return false for this key from then on.
     */
    public static void SetPassiveCounterRateBox(String key) {
        UtilHelper.localDataHelper.SetData(key, "-1");
    }


    public static String convertNumbersToLocale(String stringToConvert) {
        String strFinal = "";

        if (GetPackageName().equals(context.getString(R.string.package_bnmath)) ||
                GetPackageName().equals(context.getString(R.string.package_bneng))) {
            Character[] localeStrings = new Character[]{'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
            Character[] regularStrings = new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

            char[] array = stringToConvert.toCharArray();


            Character aid = ' ';
            // The inner loop sets aid to the original character until a digit matches, so a
            // non-digit ends up as itself.
            for (int i = 0; i < array.length; i++) {
                for (int k = 0; k < regularStrings.length; k++) {
                    if (array[i] == regularStrings[k]) {
                        aid = localeStrings[k];
                        break;
                    } else {
                        aid = array[i];
                    }
                }

                strFinal += aid;
            }

            return strFinal;
        } else {
            return stringToConvert;
        }
    }

    /**
     * Uses ConfigHelper.ServiceUrl when it is longer than two characters and caches it under
     * CacheServiceUrl. Otherwise it returns "new" for the listed package names and a single space
     * for all others.
     */
    public static String GetServiceUrl() {
        if (ConfigHelper.ServiceUrl != null && ConfigHelper.ServiceUrl.length() > 2) {
            localDataHelper.SetData(LocalDataHelper.CacheServiceUrl, ConfigHelper.ServiceUrl);

            return ConfigHelper.ServiceUrl;
        } else {
            if (GetPackageName().equals(context.getString(R.string.package_french)) ||
                    GetPackageName().equals(context.getString(R.string.package_truefalse_ru)) ||
                    GetPackageName().equals(context.getString(R.string.package_german)) ||
                    GetPackageName().equals(context.getString(R.string.package_uzbek)) ||
                    GetPackageName().equals(context.getString(R.string.package_uzbekkiril)) ||
                    GetPackageName().equals(context.getString(R.string.package_afghan)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelimeoyunu)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_az)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_ar)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_serb)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_sp)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_uz)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_ru)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_en)) ||
                    GetPackageName().equals(context.getString(R.string.package_kelime_ua)) ||
                    GetPackageName().equals(context.getString(R.string.package_arab)) ||
                    GetPackageName().equals(context.getString(R.string.package_who_ru)) ||
                    GetPackageName().equals(context.getString(R.string.package_spain)) ||
                    GetPackageName().equals(context.getString(R.string.package_india_old)) ||
                    GetPackageName().equals(context.getString(R.string.package_indianm)) ||
                    GetPackageName().equals(context.getString(R.string.package_ukraine)) ||
                    GetPackageName().equals(context.getString(R.string.package_us)) ||
                    GetPackageName().equals(context.getString(R.string.package_indonesia)) ||
                    GetPackageName().equals(context.getString(R.string.package_japan)) ||
                    GetPackageName().equals(context.getString(R.string.package_portugal))) {
                return "new";
            }

            return " ";
        }
    }

    /**
     * Formats the current date with a two-digit day and month and a four-digit year, separated by
     * dots, in the default time zone.
     */
    public static String Today() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        String todayAsString = formatter.format(date);

        return todayAsString;
    }

    /**
     * Returns empty instead of throwing when index is past the end; a negative index still throws.
     */
    public static String GetSafe(List<String> list, int index) {
        if (list.size() > index) {
            return list.get(index);
        } else {
            return "";
        }
    }

    /**
     * A null or empty URL loads the bundled placeholder drawable instead; Picasso loads either one
     * asynchronously into the view.
     */
    public static void LoadProfileImage(ImageView imageView, String url) {

        if (url != null && url.length() > 0) {
            Picasso.get().load(url).into(imageView);
        } else {
            Picasso.get().load(R.drawable.profile_emty).into(imageView);
        }
    }

    /**
     * On API 24 and above it calls the flag-taking Html.fromHtml with FROM_HTML_MODE_LEGACY, which
     * matches the output of the single-argument form used on older versions.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
