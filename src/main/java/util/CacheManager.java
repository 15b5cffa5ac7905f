/*
 * Stores CacheModel objects as JSON strings in a private preferences file named cache, and parses
 * them again on each read.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.edu.obdanor.field_executive.model.CacheModel;

/**
 * Remembers a CacheModel under a key across app restarts.
 */
public class CacheManager {
    private final SharedPreferences preferences;

    private CacheManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static CacheManager getInstance(Context context) {
        return new CacheManager(context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public CacheModel getCacheModel(String key) {
        // With no string stored, Gson is given null and returns null. A model saved as null is
        // stored as the text null and also reads back as null.
        return new Gson().fromJson(preferences.getString(key, null), CacheModel.class);
    }

    public void setCacheModel(String key, CacheModel model) {
        // apply writes the file in the background, but the in-memory preferences change at once,
        // so a get right after this sees the new model.
        preferences.edit().putString(key, new Gson().toJson(model)).apply();
    }
}
