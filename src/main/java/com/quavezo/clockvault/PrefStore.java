/*
 * Wraps one private SharedPreferences file under a fixed name, with typed getters and setters for
 * three boolean flags and one string. The constructor opens the file and creates a single editor
 * that every setter reuses, committing synchronously after each put. Getters read straight from
 * the preferences; the booleans default to true and the string to null when never written.
 */
package com.quavezo.clockvault;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    SharedPreferences prefs;
    Context context;

    /**
     * Created once in the constructor and reused by every setter, so changes are written by that
     * setter's own commit call.
     */
    SharedPreferences.Editor editor;


    int mode = Context.MODE_PRIVATE;


    public PrefStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Clock-Vault", mode);
        editor = prefs.edit();
    }

    public void setFirstTime(boolean pref) {
        editor.putBoolean("KEY_REMEMBER", pref);
        editor.commit();
    }

    public boolean getFirstTime() {

        return prefs.getBoolean("KEY_REMEMBER", true);

    }




    public void setSecondTime(boolean pref) {
        editor.putBoolean("KEY_REMEMBER_SECOND", pref);
        editor.commit();
    }

    public boolean getSecondTime() {

        return prefs.getBoolean("KEY_REMEMBER_SECOND", true);

    }

    public void setFinger(boolean pref) {
        editor.putBoolean("KEY_FINGER", pref);
        editor.commit();
    }

    public boolean getFinger() {

        return prefs.getBoolean("KEY_FINGER", true);

    }


    public void setFirstTimeName(String pref) {
        editor.putString("KEY_REMEMBER_FIRST", pref);
        editor.commit();
    }

    public String getFirstTimeName() {

        // Returns null until setFirstTimeName has stored a value.
        return prefs.getString("KEY_REMEMBER_FIRST",null);

    }

}
