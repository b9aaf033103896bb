/*
 * Static helpers over one private preferences file named ClockLock. Every setter writes with
 * commit, so the value is on disk before the call returns.
 */
package com.quavezo.clockvault.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recovery question, its answer, the first-launch flag and the clock lock ("HH:mm"), kept in
 * their own preferences file.
 */
public class LockPrefs {

    private static final String PREFS = "ClockLock";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until saveFirst(false) is
     * called.
     */
    public static boolean isFirst(Context context) {
        return prefs(context).getBoolean("first", true);
    }

    public static void saveFirst(Context context, boolean value) {
        prefs(context).edit().putBoolean("first", value).commit();
    }

    public static void saveQuestion(Context context, String question) {
        put(context, "question", question);
    }

    /**
     * Returns an empty string when no question has been saved; getAnswer works the same way.
     */
    public static String getQuestion(Context context) {
        return prefs(context).getString("question", "");
    }

    public static void saveAnswer(Context context, String answer) {
        put(context, "answer", answer);
    }

    public static String getAnswer(Context context) {
        return prefs(context).getString("answer", "");
    }

    public static void saveLock(Context context, String lock) {
        put(context, "lock", lock);
    }

    /**
     * The caller chooses what an unset lock reads as.
     */
    public static String getLock(Context context, String defaultValue) {
        return prefs(context).getString("lock", defaultValue);
    }
}
