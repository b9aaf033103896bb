/*
 * Reads and writes string preferences in one private preferences file named by MyPref, either
 * through an instance or through static helpers that open it from a Context. It also stores a list
 * of album image paths as a single JSON array string under ALBUM_IMAGES, converted with Gson.
 * Every write uses commit, so it finishes before the method returns.
 */
package com.quavezo.clockvault.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPrefsHelper {
    private SharedPreferences preferences;

    public static final String MyPref = "MyPref";
    /**
     * Key names for values stored in the MyPref file.
     */
    public static final String pinLock = "pinLock";
    public static final String securityQue = "securityQue";
    public static final String securityAns = "securityAns";
    public static final String vibrate = "vibrate";
    public static final String oneTime = "oneTime";
    public static final String timeDelay = "timeDelay";
    public static final String ALBUM_IMAGES = "albumImages";

    public SharedPrefsHelper(Context context) {
        preferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setPreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success result is discarded.
        editor.commit();
    }


    public static void setSharedPrefData(Context context, final String key, final String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the string "0" when the key is absent, unlike getPreference, which takes a default
     * from the caller.
     */
    public static String getSharedPrefData(Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Appends without checking for duplicates, so a path can appear twice; the whole list is read
     * and rewritten on each call.
     */
    public static void addAlbumImage(Context context, String path) {
        List<String> list = getAlbumImage(context);
        if (list == null) list = new ArrayList<>();
        list.add(path);
        saveAlbumImage(context, list);
    }

    /**
     * Returns null when nothing was ever saved, an empty list if an empty list was saved, and
     * otherwise a modifiable copy of the stored paths.
     */
    public static List<String> getAlbumImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        List<String> albumList = new ArrayList<>();

        if (sharedPreferences.contains(ALBUM_IMAGES)) {
            String json = sharedPreferences.getString(ALBUM_IMAGES, null);
            Gson gson = new Gson();
            String[] albums = gson.fromJson(json, String[].class);

            // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size view that
            // would reject add.
            albumList = new ArrayList<>(Arrays.asList(albums));
        } else
            return null;

        return albumList;
    }

    public static void saveAlbumImage(Context context, List<String> albums) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // For example, paths a and b are stored as the text ["a","b"].
        String json = gson.toJson(albums);
        editor.putString(ALBUM_IMAGES, json);
        editor.commit();
    }


}
