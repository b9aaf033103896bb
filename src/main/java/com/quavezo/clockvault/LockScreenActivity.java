/*
 * Vault home screen with two entries, each starting one album list as a new activity on top of
 * this one, so Back from either list returns here.
 */
package com.quavezo.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavezo.clockvault.hiddenvideo.VideoAlbumListActivity;
import com.quavezo.clockvault.hidephoto.AlbumListActivity;

/**
 * The vault's home, opened by ClockActivity on the right time: one entry to the photo albums and
 * one to the video albums.
 */
public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
    }

    /**
     * The view argument is not read, so any view's click can call this.
     */
    public void openPhotos(View view) {
        startActivity(new Intent(this, AlbumListActivity.class));
    }

    public void openVideos(View view) {
        startActivity(new Intent(this, VideoAlbumListActivity.class));
    }
}
