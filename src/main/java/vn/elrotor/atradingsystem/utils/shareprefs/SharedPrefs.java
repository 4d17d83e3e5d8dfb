/*
 * Wraps one private SharedPreferences file, "share_prefs", behind a lazily built singleton with
 * typed get and put helpers for String, Boolean, Float, Integer and Long.
 */
package vn.elrotor.atradingsystem.utils.shareprefs;

import android.content.Context;
import android.content.SharedPreferences;

import vn.elrotor.atradingsystem.base.global.MainBaseApplication;

public class SharedPrefs {

    private static final String PREFS_NAME = "share_prefs";
    private SharedPreferences mSharedPreferences;
    private static SharedPrefs mInstance;

    private SharedPrefs() {
        mSharedPreferences = MainBaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance from MainBaseApplication.getInstance(), and later calls
     * reuse it.
     */
    public static SharedPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefs();
        }
        return mInstance;
    }

    /**
     * Missing keys return type defaults: "" for String, false, 0f, 0 or 0L. Any other class
     * returns null. A key stored as a different type makes the platform getter throw
     * ClassCastException.
     */
    public <T> T get(String key, Class<T> clazz) {
        if (clazz == String.class) {
            return (T) mSharedPreferences.getString(key, "");
        } else if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, false));
        } else if (clazz == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, 0));
        } else if (clazz == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, 0));
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, 0));
        }
        return null;
    }

    /**
     * Null and other types are not stored, yet apply still runs on the empty edit. apply updates
     * memory at once and writes to disk in the background.
     */
    public <T> void put(String key, T data) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        }
        editor.apply();
    }

    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
