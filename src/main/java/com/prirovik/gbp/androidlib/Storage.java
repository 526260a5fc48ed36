package com.prirovik.gbp.androidlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * There are two private preference files. gb_plugin is used by the plain readData and saveData
 * calls, and gb_global is used only by the Global variants.
 */
public class Storage {

    private static final String DEFAULT = "gb_plugin";
    private static final String GLOBAL = "gb_global";
    private static SharedPreferences _defaultPrefs;
    private static SharedPreferences _globalPrefs;

    /**
     * This only clears the cached handles. No stored values are deleted. The next access reopens
     * each file through the current context.
     */
    public static void init() {
        _defaultPrefs = null;
        _globalPrefs = null;
    }

    /**
     * Return Default shared preference
     *
     * @return shared preference
     */
    private static SharedPreferences getSharedPreferences() {
        // The handle is created lazily on first use, so Main.init must already have set the
        // activity before any read or write.
        if (_defaultPrefs == null) {
            _defaultPrefs = Main.getContext().getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        }
        return _defaultPrefs;
    }

    /**
     * Return Global shared preference
     *
     * @return shared preference
     */
    private static SharedPreferences getGlobalPrefs() {
        if (_globalPrefs == null) {
            _globalPrefs = Main.getContext().getSharedPreferences(GLOBAL, Context.MODE_PRIVATE);
        }
        return _globalPrefs;
    }


    /**
     * To read the string from the storage with given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String readData(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * Read data from global data with the given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String readGlobalData(String key, String defValue) {
        return getGlobalPrefs().getString(key, defValue);
    }

    /**
     * To read the int from the storage with given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static int readData(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key was saved with a different type,
        // so each key must always keep the same type.
        return getSharedPreferences().getInt(key, defValue);
    }

    /**
     * To read the float from the storage with given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static float readData(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    /***
     * To read the Boolean from the storage with given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static boolean readData(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * To save the value(string) with the given key
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, String value) {
        // apply writes to disk in the background. A read right afterwards still sees the new
        // value, because the in-memory map is updated at once.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    /**
     * Save given data with given key in global shared preference
     *
     * @param key
     * @param value
     */
    public static void saveGlobalData(String key, String value) {
        getGlobalPrefs().edit().putString(key, value).apply();
    }

    /**
     * To save the value(int) with the given key
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * To save the value(float) with the given key
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).apply();
    }

    /**
     * To save the value(boolean) with the given key
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
