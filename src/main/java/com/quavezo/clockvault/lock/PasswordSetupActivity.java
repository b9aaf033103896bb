/*
 * Writes the first_lock_time flag to the app's default preferences, not to LockPrefs' ClockLock
 * file, with commit so it is on disk before ClockActivity starts. finish() keeps this screen off
 * the back stack.
 */
package com.quavezo.clockvault.lock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the lock anew after a right recovery answer: marks the lock as not set, so ClockActivity
 * runs its first-time setup again, and hands over to it.
 */
public class PasswordSetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("first_lock_time", true).commit();
        startActivity(new Intent(this, ClockActivity.class));
        finish();
    }
}
