/*
 * SQLite helper for the hideVideo table, which holds one row per hidden video with its vault path,
 * its source path and its album name. The database file sits in VideoFileManager.DatabasePath on
 * external storage. Rows are read by album, given a new album by id on rename, and deleted by id
 * on restore.
 */
package com.quavezo.clockvault.video.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavezo.clockvault.video.model.AlbumVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden videos' table, as VaultDatabaseHelper keeps the photos'.
 */
public class VideoDatabase extends SQLiteOpenHelper {
    /**
     * Column order matters: getHideVideoDetail reads by index, with 0 id, 1 videoCurrentPath, 2
     * folderName and 3 videoPath.
     */
    String createTableSql = "CREATE TABLE hideVideo(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "videoCurrentPath TEXT," + "folderName TEXT," + "videoPath TEXT)";

    public VideoDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would migrate nothing.
        super(context, VideoFileManager.DatabasePath + "VideoVault", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHideVideoInfo(AlbumVideoInfo video) {
        ContentValues values = new ContentValues();
        values.put("videoCurrentPath", video.getVideoCurrentPath());
        values.put("videoPath", video.getVideoPath());
        values.put("folderName", video.getFolderName());
        getWritableDatabase().insert("hideVideo", null, values);
    }

    public List<AlbumVideoInfo> getHideVideoDetail(String folderName) {
        List<AlbumVideoInfo> videos = new ArrayList<>();
        Cursor cursor = getWritableDatabase()
                .rawQuery("SELECT * FROM hideVideo where folderName=?", new String[]{folderName});
        while (cursor.moveToNext()) {
            // The constructor takes current path, original path and folder, in the order
            // VideoFileManager passes them, hence the indexes 1, 3 and 2.
            AlbumVideoInfo video = new AlbumVideoInfo(cursor.getString(1), cursor.getString(3), cursor.getString(2));
            video.setId(cursor.getString(0));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    public void deleteExportVideo(String id) {
        getWritableDatabase().execSQL("delete from hideVideo where id=?", new Object[]{id});
    }

    public boolean updateFolderVideo(String folderName, String id) {
        getWritableDatabase().execSQL("update hideVideo SET folderName=? where id=?", new Object[]{folderName, id});
        // Always returns true; execSQL throws on failure rather than reporting it.
        return true;
    }
}
