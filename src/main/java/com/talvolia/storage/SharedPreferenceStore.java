/*
 * Implements PreferenceStore on one private Android SharedPreferences file reached through a
 * lazily created singleton. Writes use apply, so they update memory at once and reach disk
 * asynchronously, and objects are stored as JSON strings through JsonWriter and read back through
 * JsonParser.
 */
package com.talvolia.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceStore implements PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences preferences;

    public static PreferenceStore getInstance(Context context) {
        // Only the first caller's context opens the file; later calls return the same instance and
        // ignore the context they pass.
        if (instance == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("mivaren", Context.MODE_PRIVATE);
            instance = new SharedPreferenceStore(sharedPreferences);
        }
        return instance;
    }

    private SharedPreferenceStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent value.
        return preferences.getInt(key, -1);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putObject(String key, Object object) {
        String json =JsonWriter.toJson(object);
        preferences.edit().putString(key, json).apply();
    }

    @Override
    public <M> M getObject(String key, Class<M> clazz) {
        String json = preferences.getString(key,null);
        // For a missing key the JSON is null, and Gson returns null for null input, so getObject
        // yields null.
        return JsonParser.fromJson(json, clazz);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains (key);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
