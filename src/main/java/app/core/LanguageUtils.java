/*
 * Keeps the app's language in line with a stored preference and the device locale. setAppLocale
 * pushes a chosen language into the resource configuration and the IM library; the getters read
 * stored preference keys and fall back to the device default locale or the context's configuration
 * when a key is empty. getLocaleTag maps the device locale onto the fixed supported-language list,
 * falling back to English.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import io.rong.imkit.utils.language.LangUtils;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageUtils {

    /**
     * A null context, an empty language or "auto" returns at once and leaves the current
     * configuration as it is.
     */
    public static void setAppLocale(Context context, String language, String country) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        if (language.equals("auto")) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        //设置应用语言类型
        config.locale = new Locale(language, country);
        //更新配置
        resources.updateConfiguration(config, null);
        // The library gets the language without the country; any exception it throws is swallowed,
        // so the resource update above still stands.
        try {
            LangUtils.setSystemLocale(new Locale(language));
        } catch (Exception e) {

        }
    }

    /**
     * Returns the stored "language" preference, or the device default language when none is
     * stored; unlike getAppLanguage it never reads a context's configuration.
     */
    public static String getSavedLanguage() {
        String language = PreferenceUtils.getString("language");
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static class LanguageItem {
        public String languageCode;
        public String displayName;
        public String countryCode;
        public boolean enabled;

        public LanguageItem(String code, String displayName) {
            this.languageCode = code;
            this.displayName = displayName;
            this.countryCode = "";
        }

        public LanguageItem(String code, String displayName, String countryCode) {
            this.languageCode = code;
            this.displayName = displayName;
            this.countryCode = countryCode;
        }
    }

    /**
     * Shared, lazily filled list; entries are added only while it is empty.
     */
    public static ArrayList<LanguageItem> supportedLanguages = new ArrayList<>();

    /**
     * Fills the list on the first call and hands back the same list afterwards. Only the Chinese
     * entry has a country code; the others keep "" from the two-argument constructor.
     */
    public static ArrayList<LanguageItem> getSupportedLanguages() {
        if (supportedLanguages.isEmpty()) {
            supportedLanguages.add(new LanguageItem("en", "English"));
            supportedLanguages.add(new LanguageItem("ar", "بالعربية"));
            supportedLanguages.add(new LanguageItem("es", "Español"));
            supportedLanguages.add(new LanguageItem("tr", "Türkçe"));
            supportedLanguages.add(new LanguageItem("ko", "한국어"));
            supportedLanguages.add(new LanguageItem("de", "Deutsch"));
            supportedLanguages.add(new LanguageItem("ja", "日本語"));
            supportedLanguages.add(new LanguageItem("it", "Italiano"));
            supportedLanguages.add(new LanguageItem("hi", "हिन्दी"));
            supportedLanguages.add(new LanguageItem("zh", "中文（繁體）", "TW"));
            supportedLanguages.add(new LanguageItem("th", "ภาษาไทย"));
            supportedLanguages.add(new LanguageItem("fr", "français"));
            supportedLanguages.add(new LanguageItem("pt", "Português"));
        }
        return supportedLanguages;
    }

    public static String getAppLanguage(Context context) {
        String language = PreferenceUtils.getString("language");
        if (TextUtils.isEmpty(language)) {
            Configuration configuration = context.getResources().getConfiguration();
            language = configuration.locale.getLanguage();
        }
        return language;
    }

    public static String getAppCountry(Context context) {
        String country = PreferenceUtils.getString("language_country");
        if (TextUtils.isEmpty(country)) {
            Configuration configuration = context.getResources().getConfiguration();
            country = configuration.locale.getCountry();
        }
        return country;
    }

    /**
     * Reads the device default locale, not the saved preference. The first entry whose code
     * contains the device language and whose country is empty or equal to the device country wins,
     * and its country is appended after a hyphen. So zh-TW gives "zh-TW", zh-CN matches nothing
     * and gives "en", and de-AT gives "de".
     */
    public static String getLocaleTag() {
        String currentLanguageName = Locale.getDefault().getLanguage();
        String currentCountryCode = Locale.getDefault().getCountry();
        String locale = "en";
        String country = "";
        boolean inSupportedLanguages = false;
        for (LanguageUtils.LanguageItem li : LanguageUtils.getSupportedLanguages()) {
            if (li != null) {
                if (li.languageCode.contains(currentLanguageName) && (li.countryCode.isEmpty() || li.countryCode.equals(currentCountryCode))) {
                    inSupportedLanguages = true;
                    locale = li.languageCode;
                    country = li.countryCode;
                    break;
                }
            }
        }
        if (!inSupportedLanguages) {
            locale = "en";
            country = "";
        }
        if (!country.isEmpty()) {
            locale = locale + "-" + country;
        }
        return locale;
    }

    /**
     * The stored name is used only when the "change_language" flag is set and the name is
     * non-empty; otherwise the configuration locale's own display name is returned.
     */
    public static String getDisplayName(Context context) {
        String displayName = PreferenceUtils.getString("language_name");
        if (!PreferenceUtils.getBoolean("change_language", false) || TextUtils.isEmpty(displayName)) {
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.locale.getDisplayName();
        }
        return displayName;
    }
}
