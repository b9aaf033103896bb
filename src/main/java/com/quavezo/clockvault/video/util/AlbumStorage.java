/*
 * Video album names, stored as a JSON array under the albumVideos key in SharedPrefsHelper's file.
 * Every read decodes a new list, and every save replaces the whole array.
 */
package com.quavezo.clockvault.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavezo.clockvault.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video album names, kept as JSON beside the photo albums in SharedPrefsHelper's file.
 */
public class AlbumStorage {
    public static final String ALBUM_VIDEOS = "albumVideos";

    public static List<String> getAlbumVideo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharedPrefsHelper.MyPref, Context.MODE_PRIVATE);
        String json = preferences.getString(ALBUM_VIDEOS, null);
        // With no stored key yet, a new empty list comes back, never null.
        if (json == null) {
            return new ArrayList<>();
        }
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and callers add to the
        // result.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static void saveAlbumVideo(Context context, List<String> albums) {
        context.getSharedPreferences(SharedPrefsHelper.MyPref, Context.MODE_PRIVATE).edit()
                .putString(ALBUM_VIDEOS, new Gson().toJson(albums)).commit();
    }
}
