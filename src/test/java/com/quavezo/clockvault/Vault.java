/*
 * Builds the device state that every vault test starts from. device() grants both storage
 * permissions and makes AsyncTask run its background step inline. It points the photo and video
 * managers' static folder paths under this run's external storage and empties the static picker
 * selections. It then registers FakeMediaStore as the MediaStore provider and returns it, so tests
 * can index files and count index entries. image() writes a real PNG of a chosen size, so decoded
 * dimensions and file lengths can be checked.
 */
package com.quavezo.clockvault;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.quavezo.clockvault.hiddenvideo.VideoPickerActivity;
import com.quavezo.clockvault.hidephoto.ImagePickerActivity;
import com.quavezo.clockvault.util.HiddenPhotoManager;
import com.quavezo.clockvault.video.util.VideoFileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device for the vault's tests: storage granted, a media index, background work run in step,
 * and the vault's folders on this test's external storage.
 */
public final class Vault {

    private Vault() {
    }

    public static FakeMediaStore device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Background work now runs on the calling thread. Results are still posted to the main
        // looper, which is why tests idle it after starting work.
        AsyncTask.setDefaultExecutor(Runnable::run);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        HiddenPhotoManager.DatabasePath = root + "/.PhotoVault/";
        HiddenPhotoManager.imagePath = root + "/.PhotoVault/.Image/";
        HiddenPhotoManager.sharePath = root + "/.PhotoVault/.Share/";
        VideoFileManager.DatabasePath = root + "/.VideoVault/";
        VideoFileManager.videoPath = root + "/.VideoVault/.Video/";
        VideoFileManager.thumbPath = root + "/.VideoVault/.Thumb/";
        VideoFileManager.sharePath = root + "/.VideoVault/.Share/";
        // A selection left over from another test would otherwise be processed by the next album
        // that receives a picker result.
        ImagePickerActivity.mSelectedImages.clear();
        VideoPickerActivity.mSelectedVideo.clear();
        // Queries made against MediaStore.AUTHORITY reach the returned provider, so tests can use
        // add and count on it.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A real image file of the given size on external storage. */
    public static File image(String album, String name, int width, int height) throws IOException {
        // album may hold several levels, such as "DCIM/Camera". Missing parent folders are created
        // first.
        File file = new File(Environment.getExternalStorageDirectory(), album + "/" + name);
        file.getParentFile().mkdirs();
        // The image is all black. Its width and height become the file's real dimensions, such as
        // the "40 x 30" that the info dialog shows later.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
