/*
 * All methods share one store, the context's default SharedPreferences, so a key written from one
 * screen can be read from any other. Writes use commit and are done before the call returns. The
 * image list is kept as a single JSON array string under image_list, written by
 * saveStringImageList and read back by getStringImageList.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads and writes the app's values in its default SharedPreferences.
 */
public class PreferencesUtils {
    private static final String IMAGE_LIST = "image_list";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the value of key as the given class (String, Boolean, Integer or Long), or
     * defaultValue when the key is not saved.
     */
    public static Object getValueFromPreference(Context context, Class<?> type, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        // The key is checked first because the typed getters below cannot take the caller's
        // default. When the key is present, their placeholder defaults are never used.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        if (type == Boolean.class) {
            return preferences.getBoolean(key, false);
        } else if (type == Integer.class) {
            return preferences.getInt(key, 0);
        } else if (type == Long.class) {
            return preferences.getLong(key, 0);
        }
        // Any type other than Boolean, Integer or Long is read as a String.
        return preferences.getString(key, null);
    }

    /**
     * Saves a String, Boolean, Integer or Long under key; a null value removes the key.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other object is stored as its toString text, so it can be read back only as a
            // String.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    /**
     * Saves the paths or addresses that the image viewer pages through.
     */
    public static void saveStringImageList(Context context, ArrayList<String> list) {
        // The list becomes one JSON text, such as ["a.jpg","b.jpg"], which replaces any earlier
        // list.
        saveToPreference(context, IMAGE_LIST, new JSONArray(list).toString());
    }

    public static ArrayList<String> getStringImageList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. Text that does not parse also
            // gives an empty list, because the exception is caught and ignored.
            JSONArray array = new JSONArray((String) getValueFromPreference(context, String.class, IMAGE_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
        }
        return list;
    }
}
