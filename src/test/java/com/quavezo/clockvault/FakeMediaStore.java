/*
 * Test content provider backed by one in-memory SQLite table of files. Tests add rows with add and
 * check them with count, while the code under test queries or deletes through MediaStore URIs.
 * where turns each URI into filters: an images or video path limits media_type, a numeric last
 * segment limits _id, and the caller's selection is joined on with AND. Insert and update are
 * refused.
 */
package com.quavezo.clockvault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index for tests: one table of files, seen through the images, video and
 * files URIs of MediaStore, with queries and deletes by selection or by id.
 */
public class FakeMediaStore extends ContentProvider {

    public static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    public static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so every provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, _display_name TEXT, date_added INTEGER, orientation INTEGER,"
                + " _size INTEGER, media_type INTEGER)");
        return true;
    }

    public void add(File file, String album, int mediaType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The bucket id is the album name's hashCode, so albums with equal names share a bucket.
        values.put(MediaStore.MediaColumns.BUCKET_ID, album.hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // lastModified is in milliseconds while DATE_ADDED is stored in seconds, so 1500 ms
        // becomes 1.
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        db.insert("files", null, values);
    }

    public int count(String path) {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "files", "_data=?", new String[]{path});
    }

    private String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        String segments = uri.getPath();
        // A files URI adds no type filter, so it matches images and videos alike.
        if (segments.contains("/images/") || segments.contains("/video/")) {
            parts.add("media_type=" + (segments.contains("/images/") ? IMAGE : VIDEO));
        }
        // Matches URIs that end in an id; a last segment of 42 adds the filter _id=42.
        if (uri.getLastPathSegment().matches("\\d+")) {
            parts.add("_id=" + uri.getLastPathSegment());
        }
        if (selection != null) {
            // Wrapped in parentheses so an OR inside the caller's selection stays inside the AND.
            parts.add("(" + selection + ")");
        }
        // Null means no WHERE clause, so a files URI with no selection reaches every row.
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
