package vn.elrotor.atradingsystem.utils.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language. Codes are "en", "vi", "ko" or language_COUNTRY such as "zh_CN" and
 * "zh_TW".
 */
public class LocaleHelper {

    /**
     * Updates the context's resources in place, so views inflated afterwards use the language.
     */
    public static void changeLocale(Context context, String language) {
        Locale locale = getLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * For attachBaseContext: returns a context whose configuration carries the language.
     */
    public static Context onAttach(Context context, String language) {
        Locale locale = getLocale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    // "zh_CN" -> Locale("zh", "CN"); "vi" -> Locale("vi"); null or empty -> English.
    private static Locale getLocale(String language) {
        if (language == null || language.length() == 0) return Locale.ENGLISH;
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
