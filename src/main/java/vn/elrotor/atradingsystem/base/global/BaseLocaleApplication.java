/*
 * Chooses the app's language before any other context exists and wraps the base context in that
 * locale. A stored preference takes priority over the device language. The result is then matched
 * against five supported codes, and "en" is used when nothing matches. setLanguage only changes
 * the field and does not reapply the locale.
 */
package vn.elrotor.atradingsystem.base.global;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class BaseLocaleApplication extends Application {
    String TAG = BaseLocaleApplication.class.getSimpleName();
    String language = "";
    ArrayList<String> supportedLangList;
    ArrayList<String> con;

    @Override
    protected void attachBaseContext(Context base) {
        // The preference helper is initialised here because attachBaseContext runs before
        // onCreate, and the lines below read from it.
        SharedPreferenceHelper.getInstance().init(base);

        supportedLangList = new ArrayList<>();
        supportedLangList.add("en");
        supportedLangList.add("vi");
        supportedLangList.add("zh_CN");
        supportedLangList.add("zh_TW");
        supportedLangList.add("ko");

        // This gives only the language part, such as "zh", and never a region form like "zh_CN".
        String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();

        Log.d(TAG, "attachBaseContext systemLanguage: " + systemLanguage);
        this.language = SharedPreferenceHelper.getInstance().getItem("KEY_LANGUAGE", systemLanguage);

        // An exact match is tried first. Failing that, the first supported code starting with the
        // value is used, so "zh" becomes "zh_CN" because it is listed before "zh_TW". A value such
        // as "fr" falls back to "en".
        if (!isLangExist(this.language)) {
            String matchedLang = getLangStartWith(this.language);
            if (StringUtils.isNullString(matchedLang)) {
                this.language = "en";
            } else {
                this.language = matchedLang;
            }
        }

        Log.d(TAG, "attachBaseContext language: " + this.language);

        super.attachBaseContext(LocaleHelper.onAttach(base, this.language));
    }

    private boolean isLangExist(String language) {
        boolean isExist = false;
        for (String lang : supportedLangList) {
            if (language.equals(lang)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    private String getLangStartWith(String language) {
        String matchedLang = "";
        for (String lang : supportedLangList) {
            // The prefix test runs on the supported code, so an empty input matches the first
            // entry, "en".
            if (lang.startsWith(language)) {
                matchedLang = lang;
                break;
            }
        }
        return matchedLang;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
