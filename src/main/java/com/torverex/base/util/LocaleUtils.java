/*
 * Maps app language tags to Locales and applies them to Android resources. wrapContext builds a
 * new localized Context on API 24 and above. applyLocale mutates the existing Resources
 * configuration in place. The user's choice is persisted in the "languageStorage" preferences
 * under "customLanguage". A cached locale is captured by initLocale, and getLocale falls back to
 * the system default if nothing was cached.
 */
package com.torverex.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    private static Locale currentLocale;

    /**
     * Any unrecognized tag falls back to simplified Chinese. A null tag throws
     * NullPointerException from the string switch, so callers check for empty first.
     */
    private static Locale toLocale(String language) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        switch (language) {
            case "zh-CN":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-TW":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en-US":
                locale = Locale.US;
                break;
            case "ja-JP":
                locale = Locale.JAPAN;
                break;
            case "ko-KR":
                locale = Locale.KOREA;
                break;
        }
        return locale;
    }

    /**
     * Below API 24, or when the language is empty, the original context is returned unchanged.
     */
    public static Context wrapContext(Context ctx, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(language)) {
            return createLocalizedContext(ctx, language);

        }
        return ctx;
    }

    public static void applyLocale(Context context, String language) {
        // An empty language resets to the JVM default locale rather than the persisted choice.
        Locale locale = TextUtils.isEmpty(language) ? Locale.getDefault() : toLocale(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context ctx, String language) {
        Resources res = ctx.getResources();
        Locale locale = toLocale(language);
        // The configuration is copied so the source context's resources are left untouched.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return ctx.createConfigurationContext(config);
    }

    public static void initLocale(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = ctx.getResources().getConfiguration().locale;
        } else {
            currentLocale = Locale.getDefault();
        }
    }

    public static Locale getLocale() {
        if (currentLocale == null) {
            currentLocale = Locale.getDefault();
        }

        return currentLocale;
    }

    /**
     * apply() writes asynchronously, but later reads from the same SharedPreferences see the new
     * value at once.
     */
    public static void saveCustomLanguage(Context ctx, String language) {
        SharedPreferences sp = ctx.getSharedPreferences("languageStorage",Context.MODE_PRIVATE);
        SharedPreferences.Editor conf = sp.edit();
        conf.putString("customLanguage",language);
        conf.apply();
    }

    public static String getCustomLanguage(Context ctx) {
        return ctx.getSharedPreferences("languageStorage",Context.MODE_PRIVATE)
                .getString("customLanguage","");
    }

    /**
     * Returns "" when no custom language is saved. Otherwise it returns language and country from
     * the live configuration, for example "en-US" for Locale.US.
     */
    public static String getCurrentLanguageTag(Context ctx) {
        if (TextUtils.isEmpty(getCustomLanguage(ctx))) {
            return "";
        }
        Locale locale = ctx.getResources().getConfiguration().locale;

        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
