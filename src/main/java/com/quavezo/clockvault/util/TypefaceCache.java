/*
 * Loads font files from the app's assets once per path and keeps them in a static map for later
 * calls. A failed load returns null and is not cached, so the next call tries again.
 */
package com.quavezo.clockvault.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = typefaceCache.get(assetPath);
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaceCache.put(assetPath, typeface);
            return typeface;
        } catch (Exception e) {
            return null;
        }
    }
}
