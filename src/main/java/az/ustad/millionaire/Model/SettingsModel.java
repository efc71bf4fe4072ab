/*
 * Holds the app's configuration values and derives language and category choices from them. Each
 * helper treats a null or empty setting as its default rather than failing.
 */
package az.ustad.millionaire.Model;

import java.util.Arrays;
import java.util.List;

public class SettingsModel {

    public String DefaultLanguage;
    public String AppLanguages;
    public boolean SelectLanguageAtSettings;
    public String SelectLanguageAtStart;

    public String DefaultCategory;
    public boolean SelectCategoryAtSettings;
    public String SelectCategoryAtStart;
    public boolean SelectCategoryAtLogo;

    public String AdmobBannerId;
    public String AdmobPopupId;
    public String AdmobVideoId;
    public String WebServiceAppId;

    public String StartappAppId;
    public String FBAppLink;
    public String FBImageUrl;

    public boolean CheckGamePermission = false;
    /**
     * GameModel's constructor switches its reward tables when its mode argument is "3".
     */
    public String GameMode = "1";
    public boolean SelectGameLevel = false;
    public boolean IsVisibleSettingsButton;
    public String AppLicenceKey;
    public String RemoteConfigUrl;
    public String AppFbPageUrl;

    /**
     * Returns null when AppLanguages is missing or empty. Example: "az, en ,ru" becomes ["AZ",
     * "EN", "RU"]. The list comes from Arrays.asList, so it is fixed-size: set works but add
     * throws.
     */
    public List<String> getAppLanguages() {
        List<String> langs = null;
        if (AppLanguages != null && !AppLanguages.equals("")) {
            langs = Arrays.asList(AppLanguages.toUpperCase().split(","));
            for (int l = 0; l < langs.size(); l++) {
                langs.set(l, langs.get(l).trim());
            }
        }
        return langs;
    }

    /**
     * True when DefaultLanguage is null or empty, or when it equals "local" ignoring case.
     */
    public boolean IsLocalLanguage() {
        if (DefaultLanguage != null && !DefaultLanguage.equals(""))
            return DefaultLanguage.toLowerCase().equals("local");
        return true;
    }

    /**
     * Only "ask_once" or "ask_always", in any letter case, count as asking.
     */
    public boolean IsAskLanguage() {
        if (SelectLanguageAtStart != null && !SelectLanguageAtStart.equals(""))
            return SelectLanguageAtStart.toLowerCase().equals("ask_once") || SelectLanguageAtStart.toLowerCase().equals("ask_always");
        return false;
    }

    /**
     * Follows the same rules as IsAskLanguage, applied to the category setting.
     */
    public boolean IsAskCategory() {
        if (SelectCategoryAtStart != null && !SelectCategoryAtStart.equals(""))
            return SelectCategoryAtStart.toLowerCase().equals("ask_once") || SelectCategoryAtStart.toLowerCase().equals("ask_always");
        return false;
    }

    public boolean IsCheckGamePermission() {
        return CheckGamePermission;
    }

}
