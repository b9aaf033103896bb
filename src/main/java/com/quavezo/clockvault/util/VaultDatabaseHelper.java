/*
 * Keeps one SQLite table, hidePhoto, that maps each hidden copy's path to its original path and
 * album folder. The database file lives under HiddenPhotoManager.DatabasePath. Rows are inserted
 * when a photo is hidden, listed per folder, moved between folders and deleted on restore.
 */
package com.quavezo.clockvault.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavezo.clockvault.photo.model.HiddenPhoto;

import java.util.ArrayList;
import java.util.List;

public class VaultDatabaseHelper extends SQLiteOpenHelper {
    /**
     * This column order fixes the indexes getHidePhotoDetail reads: 0 id, 1 imgCurrentPath, 2
     * folderName, 3 imgPath.
     */
    String createTableSql = "CREATE TABLE hidePhoto(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "imgCurrentPath TEXT," + "folderName TEXT," + "imgPath TEXT)";

    public VaultDatabaseHelper(Context context) {
        // Version 1; onUpgrade is empty, so raising the version would leave the existing table
        // unchanged.
        super(context, HiddenPhotoManager.DatabasePath + "PhotoVault", null, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTableSql);
    }

    public void addHidePicInfo(HiddenPhoto photo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // id is left out so AUTOINCREMENT assigns it; the row id that insert returns, or -1 on
        // failure, is not used.
        contentValues.put("imgCurrentPath", photo.getImgCurrentPath());
        contentValues.put("imgPath", photo.getImgPath());
        contentValues.put("folderName", photo.getFolderName());
        writableDatabase.insert("hidePhoto", null, contentValues);
    }

    public List<HiddenPhoto> getHidePhotoDetail(String folderName) {
        List<HiddenPhoto> photos = new ArrayList<>();
        // Returns an empty list when no row has this folderName; ids are read back as strings.
        Cursor cursor = getWritableDatabase()
                .rawQuery("SELECT * FROM hidePhoto where folderName=?", new String[]{folderName});
        while (cursor.moveToNext()) {
            HiddenPhoto photo = new HiddenPhoto();
            photo.setId(cursor.getString(0));
            photo.setImgCurrentPath(cursor.getString(1));
            photo.setFolderName(cursor.getString(2));
            photo.setImgPath(cursor.getString(3));
            photos.add(photo);
        }
        cursor.close();
        return photos;
    }

    public void deleteExportImage(String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("delete from hidePhoto where id=?", new Object[]{id});
    }

    /**
     * Always returns true; execSQL reports failure only by throwing.
     */
    public boolean updateFolderImage(String folderName, String id) {
        getWritableDatabase()
                .execSQL("update hidePhoto SET folderName=? where id=?", new Object[]{folderName, id});
        return true;
    }
}
