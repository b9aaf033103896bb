/*
 * Moves photos between their public location and a folder under external storage, keeping
 * MediaStore and a vault database in step. getImageLock copies a photo's bytes into a timestamped
 * .txt file under imagePath and records the new path, the original path and the folder in the
 * database. getUnlock copies a hidden file back to a restore path, rescans it, then removes the
 * database row, the MediaStore entry and the hidden file. Both rely on static state: database and
 * appContext are set only by the constructor, so an instance must exist before the static methods
 * that use them run.
 */
package com.quavezo.clockvault.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.quavezo.clockvault.photo.model.HiddenPhoto;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class HiddenPhotoManager {
    public static final String KEY_APP_FIRST_TIME = "appFirstTime";

    /**
     * Scratch counters and buffer are shared class-wide by getImageLock and getUnlock; each call
     * overwrites them, so only one copy may run at a time.
     */
    public static int bufferSize;
    public static String FolderName = "Private Photo";
    public static FileInputStream fileInputStream;
    public static int bytesRead;
    public static int bytesAvailable;
    public static byte[] buffer;
    /**
     * The largest chunk read at once: 1024 * 1024 = 1,048,576 bytes.
     */
    public static int maxBufferSize = 1024 * 1024;
    /**
     * Hidden copies go here, under the same root as DatabasePath; all three paths are computed
     * once, when the class loads.
     */
    public static String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PhotoVault/.Image/";
    public static String sharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PhotoVault/.Share/";
    public static String DatabasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PhotoVault/";
    /**
     * Shared by every instance: constructing another one replaces both values for all callers.
     */
    static VaultDatabaseHelper database;
    static Context appContext;
    /**
     * Hold the file most recently written by getImageLock or handled by getUnlock.
     */
    static File currentFile, exportFile;

    public HiddenPhotoManager(Context context) {
        appContext = context;
        database = new VaultDatabaseHelper(appContext);

    }

    /**
     * Also creates missing parent folders; the result of mkdirs is ignored, so a failure only
     * shows up when a file is written there.
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Copies a whole file in chunks of up to maxBufferSize; both streams are closed, also on failure.
     */
    public static void copy(String from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[maxBufferSize];
            int read;
            // Uses its own local buffer rather than the shared static one, and stops once read
            // returns -1 at end of file.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies imgPath into imagePath and records it under folderName. The file name is the Date's
     * toString text followed by index and .txt, so index keeps apart photos stored within the same
     * second. It always returns null; any failure is rethrown as IllegalStateException wrapping
     * the cause.
     */
    public static Void getImageLock(final String imgPath, String folderName, int index) {
        try {
            File file = new File(imgPath);
            Date currentTime = getCurrentTime();
            createDirectory(imagePath);

            currentFile = new File(imagePath, currentTime + String.valueOf(index) + ".txt");
            DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(currentFile));

            FileInputStream fileInputStream = new FileInputStream(file);
            // Chunk sizes come from available(), capped at maxBufferSize; the loop ends when a
            // read returns 0 or -1, which happens once available() reports nothing left.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            }
            fileInputStream.close();
            dataOutputStream.close();
            // The row is written only after both streams close, and its stored path is built from
            // the same time text and index as currentFile, so the two match.
            database.addHidePicInfo(new HiddenPhoto(imagePath + currentTime + String.valueOf(index) + ".txt", imgPath, folderName));

        } catch (Exception e) {
            // The caller keeps the original when the photo could not be stored.
            throw new IllegalStateException(e);
        }

        return null;
    }

    /**
     * Removes a file's row from the MediaStore Files table by its data path. It tries the
     * canonical path first, and the absolute path only if no row matched and the two paths differ.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver,
                                                final File file) {
        String canonicalPath = null;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri contentUri = MediaStore.Files.getContentUri("external");
        final int deletedRows = contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{canonicalPath});
        if (deletedRows == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
            contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Deletes the first Images row whose data path matches, by its id, then also clears any
     * Files-table row for the same path.
     */
    public static void deletePhotoFromGallery(final File file, final Context context) {
        final String[] projection = {MediaStore.MediaColumns._ID};
        final String[] selectionArgs = {file.getAbsolutePath()};
        final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(imagesUri, projection, MediaStore.Images.ImageColumns.DATA + " = ?",
                selectionArgs, null);
        if (cursor.moveToFirst()) {
            final long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            contentResolver.delete(ContentUris
                    .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), null, null);
        }
        cursor.close();
        deleteFileFromMediaStore(contentResolver, file);

    }

    /**
     * Deletes only the first matching Images row by id, without the Files-table pass that
     * deletePhotoFromGallery adds.
     */
    public static void deletePhoto(File file, Context context) {
        String[] projection = {"_id"};
        String[] selectionArgs = {file.getAbsolutePath()};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                selectionArgs, null);
        if (cursor.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(
                    MediaStore.Images
                            .Media.EXTERNAL_CONTENT_URI,
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id"))),
                    null, null);
        }
        cursor.close();
    }

    /**
     * Returns the current moment; callers put its toString text into file names.
     */
    public static Date getCurrentTime() {
        Date time = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", time);
        return time;
    }

    /**
     * Asks the media scanner to index the file. On KITKAT and later it sends a broadcast; on older
     * releases it uses a scanner connection and ignores completion. It reads appContext, so the
     * constructor must already have run.
     */
    public static void refreshGallery(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            appContext.sendBroadcast(intent);
            return;
        }
        MediaScannerConnection.scanFile(appContext, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }



    /**
     * Restores a hidden copy by writing hiddenPath's bytes to restorePath. It then scans the
     * restored file, deletes the row for photoId, then the MediaStore entry, then the hidden file.
     * Cleanup runs only after the copy finishes, so the hidden file is never deleted before its
     * bytes have been written out.
     */
    public void getUnlock(String hiddenPath, String restorePath, String photoId) {
        try {
            FileInputStream fileInputStream = new FileInputStream(hiddenPath);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            // exportFile is set before writing so that refreshGallery below scans the restored
            // path.
            exportFile = new File(restorePath);
            DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(exportFile));
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            fileInputStream.close();
            dataOutputStream.close();

        } catch (Exception e) {
            // A photo that could not be restored stays hidden.
            e.printStackTrace();
            return;
        }
        refreshGallery(exportFile);
        currentFile = new File(hiddenPath);
        // photoId must match the id column of the row that getImageLock added.
        database.deleteExportImage(photoId);
        deletePhoto(currentFile, appContext);
        currentFile.delete();


    }

}
