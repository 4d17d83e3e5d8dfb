/*
 * Sets the app-wide AppCompat night mode from a theme name. "light" turns night mode off; "dark"
 * or any other name turns it on.
 */
package vn.elrotor.atradingsystem.utils;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    public static final String LIGHT_MODE = "light";
    public static final String DARK_MODE = "dark";

    public static void applyTheme(String themeName) {
        // A null themeName throws NullPointerException, because a switch on a String calls
        // hashCode.
        switch (themeName) {
            case LIGHT_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default: // Any other value falls back to dark mode
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }
}
