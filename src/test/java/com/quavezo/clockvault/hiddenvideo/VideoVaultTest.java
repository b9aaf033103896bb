/*
 * Exercises the video vault through its screens, its file manager and its database together. Setup
 * creates a fresh device and a VideoDatabase that reads what VideoFileManager writes. Helpers make
 * indexed video files with a known first frame, hide them directly, and open an album the way the
 * album list does. Each test then clicks through a flow and checks the files on storage, the
 * database rows, the media index and the adapters. Background work finishes only after the main
 * looper is idled, so most steps idle before asserting.
 */
package com.quavezo.clockvault.hiddenvideo;

import static com.quavezo.clockvault.Screens.cellText;
import static com.quavezo.clockvault.Screens.confirm;
import static com.quavezo.clockvault.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavezo.clockvault.FakeMediaStore;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.Vault;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.video.model.AlbumVideoInfo;
import com.quavezo.clockvault.video.model.VideoItem;
import com.quavezo.clockvault.video.util.AlbumStorage;
import com.quavezo.clockvault.video.util.VideoDatabase;
import com.quavezo.clockvault.video.util.VideoFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics gives real bitmaps, so thumbnail sizes such as 6x5 can be measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoVaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeMediaStore media;
    /**
     * Rebuilt before each test. It reads the rows that hiding, moving and unlocking produce.
     */
    private VideoDatabase database;

    @Before
    public void device() {
        media = Vault.device();
        database = new VideoDatabase(app);
    }

    /** A video on the device, indexed by MediaStore, whose first frame is 6 x 5. */
    private File video(String name) throws IOException {
        // The content is "frames of <name>" written 100 times. For "a.mp4" that is 15 characters,
        // so 1500 bytes. Files with different names therefore differ in both bytes and length.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("frames of " + name).repeat(100).getBytes(StandardCharsets.UTF_8));
        }
        // Indexes the file in the "Movies" bucket as a video, so the picker lists it and the media
        // count can be checked after it moves.
        media.add(file, "Movies", FakeMediaStore.VIDEO);
        // Only files made here get a frame at time 1, so only they get a thumbnail. The empty file
        // in the last test has none.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888));
        return file;
    }

    /**
     * Passed as the third argument to getVideoLock and increased after every call. JUnit makes a
     * new instance for each test, so it starts at 0 in each test.
     */
    private int hidden;

    private void hide(String album, File... files) throws IOException {
        VideoFileManager manager = new VideoFileManager(app);
        for (File file : files) {
            manager.getVideoLock(file.getPath(), album, hidden++);
        }
    }

    private static File thumbnail(AlbumVideoInfo video) {
        // The expected thumbnail is in thumbPath and has the same file name as the stored video.
        return new File(VideoFileManager.thumbPath, new File(video.getVideoCurrentPath()).getName());
    }

    private HiddenVideoActivity openAlbum(String name) {
        // Sets the static folder name as well as the extra, matching what a tap in the album list
        // leaves behind.
        VideoFileManager.FolderName = name;
        Intent intent = new Intent(app, HiddenVideoActivity.class).putExtra(AppConstants.FOLDER_NAME, name);
        return Robolectric.buildActivity(HiddenVideoActivity.class, intent).setup().get();
    }

    private static void albumAction(GridView grid, int position, String action) {
        // Each call inflates a fresh cell and clicks its menu view, which opens a popup. The
        // action is then tapped by its text in the newest popup.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.dots).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action);
    }

    @Test
    public void albumsAreCreatedRenamedUnlockedDeletedAndOpened() throws Exception {
        VideoAlbumListActivity albums = Robolectric.buildActivity(VideoAlbumListActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridVideoFolder);
        // The empty name is tried first and creates nothing, so only Clips and Trips exist. Their
        // grid positions are 0 and 1.
        for (String name : new String[]{"", "Clips", "Trips"}) {
            albums.findViewById(R.id.fabAddVideoFolder).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editAlbumName)).setText(name);
            dialog.findViewById(R.id.btnCreate).performClick();
        }
        // The first dialog shown is the one submitted with the empty name, and its field carries
        // the error.
        assertEquals("Required Field", ((EditText) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.editAlbumName)).getError().toString());
        File a = video("a.mp4");
        File trip = video("trip.mp4");
        // The videos are hidden after the albums exist. Cells built afterwards show the new
        // counts.
        hide("Clips", a, video("b.mp4"));
        hide("Trips", trip);
        assertEquals("Clips (2)", cellText(grid, 0));
        assertEquals("Trips (1)", cellText(grid, 1));
        // Album 0's cover is the 6x5 frame registered for its videos.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
        assertEquals("6x5", thumb.getWidth() + "x" + thumb.getHeight());

        albumAction(grid, 1, "Rename");
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editAlbumName);
        assertEquals("Trips", name.getText().toString());
        name.setText("Travel");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreate).performClick();
        // Renaming finishes through posted work, so the stored names and the cell are checked only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Clips", "Travel"), AlbumStorage.getAlbumVideo(app));
        assertEquals("Travel (1)", cellText(grid, 1));

        // Unlocking must then recreate the file at its original path rather than find it still
        // there.
        trip.delete();
        albumAction(grid, 1, "Unlock all");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trip.exists());
        assertEquals(0, database.getHideVideoDetail("Travel").size());

        // The rows are read before the delete so the stored file paths are still known afterwards.
        List<AlbumVideoInfo> clips = database.getHideVideoDetail("Clips");
        albumAction(grid, 0, "Delete");
        confirm();
        assertEquals(Arrays.asList("Travel"), AlbumStorage.getAlbumVideo(app));
        assertFalse(new File(clips.get(0).getVideoCurrentPath()).exists());
        assertEquals(0, database.getHideVideoDetail("Clips").size());
        assertEquals(1, grid.getAdapter().getCount());

        // The view argument may be null. Position 0 is now Travel, the only album left.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertEquals(HiddenVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Travel", opened.getStringExtra(AppConstants.FOLDER_NAME));
        assertEquals("Travel", VideoFileManager.FolderName);
    }

    @Test
    public void pickedVideosMoveIntoTheAlbum() throws Exception {
        File a = video("a.mp4");
        File b = video("b.mp4");
        // Recorded before the move so the stored copy can be compared byte count for byte count.
        long size = a.length();
        HiddenVideoActivity album = openAlbum("Clips");
        assertEquals(View.VISIBLE, album.findViewById(R.id.llNoVideo).getVisibility());

        album.findViewById(R.id.fabAddVideo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(VideoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A selection made in a picker that is left with Back must not survive: the static list
        // ends up empty.
        VideoPickerActivity discarded = Robolectric.buildActivity(VideoPickerActivity.class, pick.intent).setup().get();
        ((GridView) discarded.findViewById(R.id.gridVideo)).performItemClick(null, 0, 0);
        discarded.onBackPressed();
        assertTrue(VideoPickerActivity.mSelectedVideo.isEmpty());

        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridVideo);
        assertEquals(2, grid.getAdapter().getCount());
        // The index order of a and b is not assumed. first is a's position.
        int first = ((VideoItem) grid.getAdapter().getItem(0)).path.equals(a.getPath()) ? 0 : 1;
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Tracing it: positions 0 and 1 are both selected, then the position that is not a is
        // clicked again and cleared. Only a stays selected.
        grid.performItemClick(null, 1 - first, 1 - first);
        assertEquals(Arrays.asList(a.getPath()), VideoPickerActivity.mSelectedVideo);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(first, null, grid).findViewById(R.id.selectedLayout).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1 - first, null, grid).findViewById(R.id.selectedLayout).getVisibility());
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertTrue(picker.isFinishing());

        // The result carries no data. The picked paths travel through the static mSelectedVideo
        // list.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<AlbumVideoInfo> hidden = database.getHideVideoDetail("Clips");
        assertEquals(1, hidden.size());
        assertEquals(a.getPath(), hidden.get(0).getVideoPath());
        assertEquals(size, new File(hidden.get(0).getVideoCurrentPath()).length());
        assertTrue(thumbnail(hidden.get(0)).exists());
        assertFalse(a.exists());
        assertEquals(0, media.count(a.getPath()));
        assertTrue(b.exists());
        assertEquals(View.GONE, album.findViewById(R.id.llNoVideo).getVisibility());
        assertEquals(1, ((GridView) album.findViewById(R.id.gridHideVideo)).getAdapter().getCount());
        assertTrue(VideoPickerActivity.mSelectedVideo.isEmpty());

        // "full" is created as a plain file, so a video folder under it can never be created and
        // storing the video fails.
        File full = new File(Environment.getExternalStorageDirectory(), "full");
        full.createNewFile();
        VideoFileManager.videoPath = full.getPath() + "/.Video/";
        // Fills the static selection directly, as the picker would, and delivers the result again.
        VideoPickerActivity.mSelectedVideo.add(b.getPath());
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed store the original, its index entry and the album's single row are all
        // unchanged.
        assertTrue("a video that could not be stored stays", b.exists());
        assertEquals(1, media.count(b.getPath()));
        assertEquals(1, database.getHideVideoDetail("Clips").size());
    }

    @Test
    public void playSendsACopyFromTheShareFolder() throws Exception {
        // This file has the same name as Movies/a.mp4 but different bytes. It is not indexed and
        // has no frame.
        File other = new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4");
        other.getParentFile().mkdirs();
        Files.write(other.toPath(), "another clip".getBytes(StandardCharsets.UTF_8));
        hide("Clips", video("a.mp4"), other, video("b.mp4"));
        List<AlbumVideoInfo> videos = database.getHideVideoDetail("Clips");
        HiddenVideoActivity album = openAlbum("Clips");
        GridView grid = album.findViewById(R.id.gridHideVideo);
        // Positions 0 and 1 hold two videos both named a.mp4. The id prefix keeps their share
        // copies apart, and each copy must match its own stored bytes.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(album).getNextStartedActivity();
            File copy = new File(VideoFileManager.sharePath, videos.get(i).getId() + "_a.mp4");
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(copy), view.getData());
            assertEquals("video/mp4", view.getType());
            assertArrayEquals(Files.readAllBytes(Paths.get(videos.get(i).getVideoCurrentPath())), Files.readAllBytes(copy.toPath()));
        }

        // Once the stored file is gone, playing position 2 starts nothing.
        new File(videos.get(2).getVideoCurrentPath()).delete();
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void backEmptiesTheShareFolder() throws Exception {
        hide("Clips", video("a.mp4"));
        HiddenVideoActivity album = openAlbum("Clips");
        ((GridView) album.findViewById(R.id.gridHideVideo)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Playing left one copy in the share folder.
        assertEquals(1, new File(VideoFileManager.sharePath).list().length);
        // Back empties the share folder and then finishes the album.
        album.onBackPressed();
        assertEquals(0, new File(VideoFileManager.sharePath).list().length);
        assertTrue(album.isFinishing());
    }

    @Test
    public void selectedVideosAreSharedDeletedMovedAndUnlocked() throws Exception {
        File a = video("a.mp4");
        long size = a.length();
        hide("Clips", a, video("b.mp4"), video("c.mp4"), video("d.mp4"));
        // The original is removed so the later unlock has to rebuild a.mp4 at its old path.
        a.delete();
        // With only one saved album, Move has no target and shows a toast.
        AlbumStorage.saveAlbumVideo(app, Arrays.asList("Clips"));
        HiddenVideoActivity album = openAlbum("Clips");
        GridView grid = album.findViewById(R.id.gridHideVideo);
        List<AlbumVideoInfo> videos = database.getHideVideoDetail("Clips");

        // Checking any cell shows the operation bar.
        grid.setItemChecked(0, true);
        assertEquals(View.VISIBLE, album.findViewById(R.id.llOperation).getVisibility());
        // The first press checks every cell and the second clears them all, as the index checks
        // show.
        album.findViewById(R.id.llSelectAll).performClick();
        assertTrue(album.adapter.itemChecked[1] && album.adapter.itemChecked[3]);
        album.findViewById(R.id.llSelectAll).performClick();
        assertFalse(album.adapter.itemChecked[0] || album.adapter.itemChecked[2]);
        album.findViewById(R.id.llMove).performClick();
        assertEquals("You have only one folder", ShadowToast.getTextOfLatestToast());

        grid.setItemChecked(1, true);
        grid.setItemChecked(2, true);
        // Positions 1 and 2 are checked, so b and c are shared.
        tap(album.findViewById(R.id.llOperation), "Share");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // The stream list follows grid order, and each copy is named with the row id, an
        // underscore and the file name.
        assertEquals(Arrays.asList(Uri.fromFile(new File(VideoFileManager.sharePath, videos.get(1).getId() + "_b.mp4")),
                Uri.fromFile(new File(VideoFileManager.sharePath, videos.get(2).getId() + "_c.mp4"))), shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Sharing ends selection mode.
        assertEquals(View.GONE, album.findViewById(R.id.llOperation).getVisibility());

        grid.setItemChecked(1, true);
        album.findViewById(R.id.llDelete).performClick();
        confirm();
        assertFalse(new File(videos.get(1).getVideoCurrentPath()).exists());
        assertFalse(thumbnail(videos.get(1)).exists());
        // After b is deleted, c moves to position 1.
        assertEquals(3, grid.getAdapter().getCount());

        // The move dialog leaves out the album that is open, so it lists only Trips.
        AlbumStorage.saveAlbumVideo(app, Arrays.asList("Clips", "Trips"));
        grid.setItemChecked(1, true);
        album.findViewById(R.id.llMove).performClick();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.list_folder);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        // Position 1 was c, so c's row now belongs to Trips.
        assertEquals(videos.get(2).getId(), database.getHideVideoDetail("Trips").get(0).getId());
        assertEquals(2, grid.getAdapter().getCount());

        grid.setItemChecked(0, true);
        // Position 0 is a. Unlocking restores it with its old length and sends a media-scan
        // broadcast for its original path.
        album.findViewById(R.id.llUnlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size, a.length());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(a), scan.getData());
        assertFalse(new File(videos.get(0).getVideoCurrentPath()).exists());
        // Only d is left in Clips.
        assertEquals(videos.get(3).getId(), database.getHideVideoDetail("Clips").get(0).getId());
    }

    @Test
    public void videoWithoutAFrameIsHiddenAndAFailedUnlockKeepsItsRow() throws Exception {
        File plain = new File(Environment.getExternalStorageDirectory(), "Movies/plain.mp4");
        plain.getParentFile().mkdirs();
        // The empty file has no frame, so hiding stores it without a thumbnail.
        new FileOutputStream(plain).close();
        VideoFileManager manager = new VideoFileManager(app);
        manager.getVideoLock(plain.getPath(), "Clips", 0);
        AlbumVideoInfo video = database.getHideVideoDetail("Clips").get(0);
        assertTrue(new File(video.getVideoCurrentPath()).exists());
        assertFalse(thumbnail(video).exists());

        // With the stored copy gone, unlocking cannot restore the video, and its row has to stay.
        new File(video.getVideoCurrentPath()).delete();
        manager.getUnlock(video.getVideoCurrentPath(), video.getVideoPath(), video.getId());
        assertEquals(1, database.getHideVideoDetail("Clips").size());
    }
}
