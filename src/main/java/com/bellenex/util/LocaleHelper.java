package com.bellenex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Wraps the context with the saved language, falling back to the device language,
     * and stores it so it is preserved after reboot
     */
    public static Context wrapWithSystemLocale(Context context) {
        Locale locale = Locale.getDefault();
        String deviceLang = locale.getLanguage();
        // A stored choice wins over the device language. The device language is used only when
        // nothing has been saved yet.
        String lang = getSavedLanguage(context, deviceLang);
        return updateLocale(context, lang);
    }

    /**
     * Wraps the context with the saved language, falling back to the given language,
     * and stores it so it is preserved after reboot
     * @return returns the wrapped context
     */
    public static Context wrapWithLocale(Context context, String language) {
        // The given language is only a fallback and is ignored once any language has been saved.
        String lang = getSavedLanguage(context, language);
        return updateLocale(context, lang);
    }

    /**
     * Updates the locale by calling the update resources associated with API level
     */
    public static Context updateLocale(Context context, String language) {
        // Saved before it is applied, so whatever language is passed becomes the stored choice
        // that later wrap calls read back.
        saveLanguage(context, language);
        // API 24 and up gets a new context from createConfigurationContext. Older versions update
        // the shared Resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return updateResourcesApi24(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    /**
     * Returns the language that is stored in the shared preferences
     */
    public static String getSavedLanguage(Context context, String defaultLang) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("Locale.Helper.Selected.Language", defaultLang);
    }

    /**
     * Saves the language preference in shared preferences
     */
    private static void saveLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("Locale.Helper.Selected.Language", language).apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which affects formatting everywhere in the
        // app.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language)
    {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
