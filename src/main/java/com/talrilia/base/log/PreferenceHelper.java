/*
 * Stores values in one private preferences file. Objects go through Gson into JSON strings on
 * write and back into the requested class on read, booleans are stored as booleans, and clear
 * wipes every key at once. getObject and save are aliases of readObject and saveObject.
 */
package com.talrilia.base.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * One preferences store for the signed-in user's values; objects are kept as JSON.
 */
public class PreferenceHelper {

    private static final String NAME = "preference_helper";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The object saved under key, or null.
     */
    public static <T> T readObject(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // A missing key yields null without calling Gson.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        return readObject(context, key, type);
    }

    public static void saveObject(Context context, String key, Object value) {
        saveString(context, key, new Gson().toJson(value));
    }

    public static void save(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
