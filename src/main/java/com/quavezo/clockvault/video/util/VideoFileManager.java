/*
 * Video side of the vault's file handling. getVideoLock hands the video to HiddenPhotoManager.copy
 * with a new name in the hidden .Video folder, records it in VideoDatabase, and saves a JPEG
 * thumbnail with the same name in .Thumb. getUnlock copies the file back to its original path,
 * asks the media scanner to index it, and then removes the row and the vault copy. Every path
 * hangs off a hidden .VideoVault directory on external storage, built once when the class loads.
 */
package com.quavezo.clockvault.video.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.quavezo.clockvault.util.HiddenPhotoManager;
import com.quavezo.clockvault.video.model.AlbumVideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Moves videos into the vault and back, as HiddenPhotoManager does for photos. A stored video's
 * thumbnail lies under thumbPath with the stored file's name.
 */
public class VideoFileManager {
    /**
     * The current video album, set by VideoAlbumListActivity on each tap.
     */
    public static String FolderName = "";
    public static String DatabasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.VideoVault/";
    public static String videoPath = DatabasePath + ".Video/";
    public static String thumbPath = DatabasePath + ".Thumb/";
    public static String sharePath = DatabasePath + ".Share/";
    VideoDatabase database;
    Context context;

    public VideoFileManager(Context context) {
        this.context = context;
        database = new VideoDatabase(context);
    }

    public static void createDirectory(String path) {
        HiddenPhotoManager.createDirectory(path);
    }

    public void getVideoLock(String path, String folderName, int index) throws IOException {
        createDirectory(videoPath);
        createDirectory(thumbPath);
        // Millisecond time plus the caller's index keeps names distinct within one batch, even in
        // the same millisecond.
        String name = System.currentTimeMillis() + "_" + index + ".vid";
        HiddenPhotoManager.copy(path, new File(videoPath, name));

        // If copy throws, the exception leaves before this row is added, so no row points at a
        // file that was never written.
        database.addHideVideoInfo(new AlbumVideoInfo(videoPath + name, path, folderName));

        // A video whose frame can't be read is still hidden, only without a thumbnail.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                try (OutputStream out = new FileOutputStream(new File(thumbPath, name))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed on every path, failure included.
            retriever.release();
        }
    }

    public void getUnlock(String currentPath, String originalPath, String id) {
        try {
            File original = new File(originalPath);
            createDirectory(original.getParent());
            HiddenPhotoManager.copy(currentPath, original);
            // Tells the media index, as HiddenPhotoManager.refreshGallery does for photos.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(original)));
            // The row and the vault file are removed only after the copy back succeeded; an
            // IOException skips both and leaves the video hidden.
            database.deleteExportVideo(id);
            new File(currentPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
