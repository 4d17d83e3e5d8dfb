/*
 * Wraps one private SharedPreferences file, named by mNamespace, behind a lazily created singleton
 * holding the context passed to init. Every save and read opens that file through mContext, so
 * init must run before any other instance method. Writes use commit, which saves synchronously on
 * the calling thread. The String, int and long getters write the default back whenever the value
 * read equals it, so a missing key is stored after its first read.
 */
package vn.elrotor.atradingsystem.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    public static final String THEME_Preference = "THEME_PREF";

    public static final String KEY_LOGIN_USER_ID = "LOGIN_USER_ID";
    public static final String KEY_ACCOUNT_SESSION_EXPIRE = "KEY_ACCOUNT_SESSION_EXPIRE";

    public static final String KEY_PASS_REMEMBER_REFERENCE = "REMEMBER_PASSWORD";

    // Biometric
    public static final String KEY_USER_PASS_ENCRYPTED = "USER_PASS_ENCRYPTED";
    public static final String KEY_BIOMETRIC_USING = "KEY_BIOMETRIC_USING";

    // AutoLogin
    public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    public static final String KEY_LATEST_SEARCH_PREFIX = "KEY_LATEST_SEARCH_PREFIX";
    public static final String KEY_STORE_JSON_ACCOUNT = "KEY_STORE_JSON_ACCOUNT";
    public static final String KEY_STORE_JSON_USER = "KEY_STORE_JSON_USER";

    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_STORED_VERSION = "KEY_STORED_VERSION";

    // Config App
    public static final String SERVER_INDEX = "SERVER_INDEX";
    public static final String SERVER_DATE = "SERVER_DATE";
    public static final String LATEST_ACCESS_TIME = "LATEST_ACCESS_TIME";

    private Context mContext;
    private int mMode = Context.MODE_PRIVATE;
    private String mNamespace = "vn.elrotor.a-mobile";
    private static SharedPreferenceHelper _instance;

    /**
     * Returns the same object on every call after the first, so the context given once to init
     * serves all callers.
     */
    public static SharedPreferenceHelper getInstance() {
        if (null == _instance) {
            _instance = new SharedPreferenceHelper();
        }
        return _instance;
    }

    /**
     * Only the first non-null context is kept; later calls leave mContext unchanged.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Each overload opens a fresh editor, puts one value and commits it, blocking until the write
     * finishes; the boolean result of commit is ignored.
     */
    public void saveItem(String key, String val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public void saveItem(String key, long val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public void saveItem(String key, int val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public void saveItem(String key, boolean val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * With a missing key and defValue "A", getString returns "A", which equals the default, so "A"
     * is saved and returned; a stored "B" is returned untouched.
     */
    public String getItem(String key, String defValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        String value = preferences.getString(key, defValue);
        if (value.equals(defValue)) {
            saveItem(key, defValue);
        }
        return value;
    }

    /**
     * Same write-back rule using int comparison, so a stored value equal to defValue is rewritten
     * with the same number.
     */
    public int getItem(String key, int defValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        int value = preferences.getInt(key, defValue);
        if (value == defValue) {
            saveItem(key, defValue);
        }
        return value;
    }

    public long getLongItem(String key, long defValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        long value = preferences.getLong(key, defValue);
        if (value == defValue) {
            saveItem(key, defValue);
        }
        return value;
    }

    /**
     * Unlike the other getters, a missing boolean key is not written back and stays absent until
     * saveItem stores it.
     */
    public boolean getItem(String key, boolean defValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        boolean value = preferences.getBoolean(key, defValue);
        return value;
    }

    public void removeSharedPreferences(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        preferences.edit().remove(key).commit();
    }

    /**
     * Clears every key in this file, not only the ones declared above.
     */
    public void clearAll(){
        SharedPreferences preferences = mContext.getSharedPreferences(mNamespace, mMode);
        preferences.edit().clear().commit();
    }

}
