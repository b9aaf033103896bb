/*
 * Exercises the photo vault through its screens, HiddenPhotoManager, VaultDatabaseHelper and the
 * album names kept by SharedPrefsHelper. Each test starts from a fresh device. Helpers hide real
 * PNG files directly and open an album the way the album list does. The tests cover the seeded and
 * new albums, picking from media buckets, the full-screen pager with its info and slideshow, and
 * actions on a selection or a single page. They also cover share-folder cleanup, bitmap scaling,
 * failures when storing or restoring, and the storage permission request. Background results
 * arrive through the main looper, so steps idle it before checking.
 */
package com.quavezo.clockvault.hidephoto;

import static com.quavezo.clockvault.Screens.cellText;
import static com.quavezo.clockvault.Screens.confirm;
import static com.quavezo.clockvault.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavezo.clockvault.FakeMediaStore;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.Vault;
import com.quavezo.clockvault.photo.model.FolderItem;
import com.quavezo.clockvault.photo.model.HiddenPhoto;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.util.BitmapUtils;
import com.quavezo.clockvault.util.HiddenPhotoManager;
import com.quavezo.clockvault.util.SharedPrefsHelper;
import com.quavezo.clockvault.util.VaultDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics decodes real pixels, so sizes, cell heights and scaled bitmaps are measurable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVaultTest {

    /**
     * Holds the index returned by Vault.device(). Tests add photos to it and check that hiding
     * removes their entries.
     */
    private FakeMediaStore media;

    @Before
    public void device() {
        media = Vault.device();
    }

    @Test
    public void albumsAreSeededCreatedRenamedAndOpened() {
        // A new install shows three empty seeded albums in this order.
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridFolderName);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Documents (0)", cellText(grid, 0));
        assertEquals("Private Photo (0)", cellText(grid, 1));
        assertEquals("Security Card (0)", cellText(grid, 2));

        albums.findViewById(R.id.fabAddFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing Create with an empty name sets the field's error and leaves the dialog open.
        dialog.findViewById(R.id.btnCreate).performClick();
        EditText name = dialog.findViewById(R.id.editAlbumName);
        assertEquals("Required Field", name.getError().toString());
        name.setText("Trips");
        dialog.findViewById(R.id.btnCreate).performClick();
        // A valid name closes the dialog and adds a fourth cell.
        assertFalse(dialog.isShowing());
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Trips (0)", cellText(grid, 3));

        VaultDatabaseHelper database = new VaultDatabaseHelper(albums);
        // A row alone is enough for the count. Its paths point to no files.
        database.addHidePicInfo(new HiddenPhoto("/vault/a.txt", "/DCIM/a.png", "Trips"));
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("Trips (1)", ((TextView) cell.findViewById(R.id.txtFolderName)).getText().toString());
        cell.findViewById(R.id.dots).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editAlbumName)).setText("Holidays");
        // Renaming replaces the name in place, keeps the list order, and moves the row to the new
        // name.
        rename.findViewById(R.id.btnCreate).performClick();
        assertEquals(Arrays.asList("Documents", "Private Photo", "Security Card", "Holidays"), SharedPrefsHelper.getAlbumImage(albums));
        assertEquals("Holidays (1)", cellText(grid, 3));
        assertEquals(0, database.getHidePhotoDetail("Trips").size());

        // Position 3 opens Holidays and also sets the static folder name.
        grid.performItemClick(grid, 3, 3);
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertEquals(HideImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Holidays", opened.getStringExtra(AppConstants.FOLDER_NAME));
        assertEquals("Holidays", HiddenPhotoManager.FolderName);
    }

    private HideImageActivity openAlbum(String name) {
        // Sets both the static name and the extra, as a tap in the album list does.
        HiddenPhotoManager.FolderName = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideImageActivity.class)
                .putExtra(AppConstants.FOLDER_NAME, name);
        return Robolectric.buildActivity(HideImageActivity.class, intent).setup().get();
    }

    @Test
    public void pickedPhotosMoveIntoTheAlbum() throws Exception {
        File first = Vault.image("DCIM/Camera", "first.png", 40, 30);
        File second = Vault.image("DCIM/Camera", "second.png", 40, 30);
        File other = Vault.image("Pictures/Screens", "other.png", 40, 30);
        // Two photos in Camera and one in Screens make two buckets in the picker.
        media.add(first, "Camera", FakeMediaStore.IMAGE);
        media.add(second, "Camera", FakeMediaStore.IMAGE);
        media.add(other, "Screens", FakeMediaStore.IMAGE);
        HideImageActivity album = openAlbum("Documents");
        assertEquals(View.VISIBLE, album.findViewById(R.id.llNoImage).getVisibility());

        album.findViewById(R.id.fabAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        ListView albums = picker.findViewById(R.id.list);
        assertEquals(2, albums.getAdapter().getCount());
        // The bucket order is not assumed.
        int camera = ((FolderItem) albums.getAdapter().getItem(0)).getName().equals("Camera") ? 0 : 1;
        albums.performItemClick(null, camera, camera);
        GridView images = picker.findViewById(R.id.gallery_grid);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getCount());

        // Tracing the count: selecting 0 and 1 gives 2, clicking 1 again clears it to 1, and a
        // third click on 1 brings it back to 2.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        TextView title = picker.findViewById(R.id.tv_selected_title);
        assertEquals("2 selectes images", title.getText().toString());
        images.performItemClick(null, 1, 1);
        assertEquals("1 selectes images", title.getText().toString());
        images.performItemClick(null, 1, 1);
        // The strip has no layout, so the test creates and binds a holder for item 1 itself.
        // Clicking its close view removes that photo, leaving 1.
        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        RecyclerView.Adapter<RecyclerView.ViewHolder> selected = strip.getAdapter();
        assertEquals(2, selected.getItemCount());
        RecyclerView.ViewHolder item = selected.onCreateViewHolder(strip, 0);
        selected.onBindViewHolder(item, 1);
        item.itemView.findViewById(R.id.imgClose).performClick();
        assertEquals(1, selected.getItemCount());
        assertEquals("1 selectes images", title.getText().toString());

        // Back inside a bucket returns to the bucket list instead of closing the picker, and the
        // selection is kept.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        assertEquals(1, ImagePickerActivity.mSelectedImages.size());
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertTrue(picker.isFinishing());
        String picked = ImagePickerActivity.mSelectedImages.get(0);

        // A new picker shows the static selection, so clicking the photo already picked clears it
        // to 0 and a second click selects it again.
        ImagePickerActivity again = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        ((ListView) again.findViewById(R.id.list)).performItemClick(null, camera, camera);
        GridView reopened = again.findViewById(R.id.gallery_grid);
        int at = reopened.getAdapter().getItem(0).equals(picked) ? 0 : 1;
        reopened.performItemClick(null, at, at);
        TextView count = again.findViewById(R.id.tv_selected_title);
        assertEquals("0 selectes images", count.getText().toString());
        reopened.performItemClick(null, at, at);
        assertEquals("1 selectes images", count.getText().toString());
        shadowOf(again).clickMenuItem(R.id.menu_done);
        File kept = picked.equals(first.getPath()) ? second : first;
        // The result carries no data. The picked path reaches the album through mSelectedImages.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<HiddenPhoto> hidden = new VaultDatabaseHelper(album).getHidePhotoDetail("Documents");
        assertEquals(1, hidden.size());
        // The row keeps the original path. The stored copy exists while the original and its index
        // entry are gone, and the unpicked photo is untouched.
        assertEquals(picked, hidden.get(0).getImgPath());
        assertTrue(new File(hidden.get(0).getImgCurrentPath()).exists());
        assertFalse(new File(picked).exists());
        assertEquals(0, media.count(picked));
        assertTrue(kept.exists());
        assertEquals(1, media.count(kept.getPath()));
        assertEquals(View.GONE, album.findViewById(R.id.llNoImage).getVisibility());
        assertEquals(1, ((GridView) album.findViewById(R.id.gridHideImage)).getAdapter().getCount());
    }

    private List<File> hide(String album, File... files) {
        // The manager is constructed with the application before the static getImageLock calls.
        // The third argument is the file's index within this call, so it restarts at 0 on every
        // call.
        new HiddenPhotoManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < files.length; i++) {
            HiddenPhotoManager.getImageLock(files[i].getPath(), album, i);
        }
        return Arrays.asList(files);
    }

    @Test
    public void pagerStepsShowsInfoAndPlays() throws Exception {
        File first = Vault.image("DCIM", "a.png", 40, 30);
        File last = Vault.image("DCIM", "c.png", 30, 60);
        hide("Private Photo", first, Vault.image("DCIM", "b.png", 20, 10), last);
        // A delay of "2" makes the slideshow wait two seconds between pages, as traced below.
        SharedPrefsHelper.setSharedPrefData(RuntimeEnvironment.getApplication(), "timeDelay", "2");
        HideImageActivity album = openAlbum("Private Photo");
        GridView grid = album.findViewById(R.id.gridHideImage);
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, album.findViewById(R.id.layoutPager).getVisibility());
        ViewPager pager = album.findViewById(R.id.viewPager1);
        assertEquals(3, pager.getAdapter().getCount());
        // Right moves to page 1. Two presses of Left stop at 0 and never go below the first page.
        album.findViewById(R.id.llRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        album.findViewById(R.id.llLeft).performClick();
        album.findViewById(R.id.llLeft).performClick();
        assertEquals(0, pager.getCurrentItem());

        album.findViewById(R.id.llInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        HiddenPhoto photo = new VaultDatabaseHelper(album).getHidePhotoDetail("Private Photo").get(0);
        assertEquals("a.png", ((TextView) info.findViewById(R.id.txtImgName)).getText().toString());
        // The first page is a.png, written at 40 by 30.
        assertEquals("40 x 30", ((TextView) info.findViewById(R.id.txtImgResolution)).getText().toString());
        // The stored length divided by 1024, with two decimals, then two spaces and KB. For
        // example, 2048 bytes gives "2.00  KB".
        String size = String.format("%.02f", new File(photo.getImgCurrentPath()).length() / 1024f) + "  KB";
        assertEquals(size, ((TextView) info.findViewById(R.id.txtImgSize)).getText().toString());
        assertEquals(photo.getImgCurrentPath(), ((TextView) info.findViewById(R.id.txtImgPath)).getText().toString());
        info.dismiss();

        album.findViewById(R.id.llPlay).performClick();
        // Starting the slideshow moves to page 1 at once. After 1000 ms it is still on 1, and at
        // 2100 ms it reaches page 2, the last one. It then stays there, because the slideshow
        // stops at the end.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, pager.getCurrentItem());
        // Unlock acts on the page shown, c.png, which is restored, leaving two pages.
        tap(album.findViewById(R.id.layoutPager), "Unlock");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last.exists());
        assertEquals(2, pager.getAdapter().getCount());
        album.onBackPressed();
        assertEquals("the slideshow has stopped, so Back closes the pager",
                View.GONE, album.findViewById(R.id.layoutPager).getVisibility());
    }

    private static void choose(GridView grid, int... positions) {
        for (int position : positions) {
            grid.setItemChecked(position, true);
        }
    }

    @Test
    public void selectedPhotosAreSharedUnlockedDeletedAndMoved() throws Exception {
        File a = Vault.image("DCIM", "a.png", 8, 8);
        File b = Vault.image("DCIM", "b.png", 8, 8);
        long size = a.length();
        hide("Documents", a, b, Vault.image("DCIM", "c.png", 8, 8), Vault.image("DCIM", "d.png", 8, 8));
        // Only Documents is saved as an album, so Move first answers with a toast.
        SharedPrefsHelper.addAlbumImage(RuntimeEnvironment.getApplication(), "Documents");
        HideImageActivity album = openAlbum("Documents");
        GridView grid = album.findViewById(R.id.gridHideImage);
        VaultDatabaseHelper database = new VaultDatabaseHelper(album);
        List<HiddenPhoto> photos = database.getHidePhotoDetail("Documents");
        // Idling lets the grid lay out its children so a cell's height can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a cell is 110dp high", 110, grid.getChildAt(0).getHeight());

        choose(grid, 0);
        assertEquals(View.VISIBLE, album.findViewById(R.id.llOperation).getVisibility());
        album.findViewById(R.id.llSelectAll).performClick();
        assertTrue(album.adapter.itemChecked[1] && album.adapter.itemChecked[3]);
        album.findViewById(R.id.llSelectAll).performClick();
        assertFalse(album.adapter.itemChecked[0] || album.adapter.itemChecked[2]);

        album.findViewById(R.id.llMove).performClick();
        assertEquals("You have only one folder", ShadowToast.getTextOfLatestToast());

        choose(grid, 0, 1);
        // Two checked photos are sent with ACTION_SEND_MULTIPLE, in grid order. Each copy is named
        // with the row id, an underscore and the file name, and has the original's length.
        album.findViewById(R.id.llShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        List<Uri> uris = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(new File(HiddenPhotoManager.sharePath, photos.get(0).getId() + "_a.png")),
                Uri.fromFile(new File(HiddenPhotoManager.sharePath, photos.get(1).getId() + "_b.png"))), uris);
        assertEquals(size, new File(HiddenPhotoManager.sharePath, photos.get(0).getId() + "_a.png").length());
        assertEquals(View.GONE, album.findViewById(R.id.llOperation).getVisibility());

        // Tapping a cell opens the pager on it. Share there sends only that page with ACTION_SEND.
        grid.performItemClick(null, 2, 2);
        tap(album.findViewById(R.id.layoutPager), "Share");
        Intent one = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.fromFile(new File(HiddenPhotoManager.sharePath, photos.get(2).getId() + "_c.png")), one.getParcelableExtra(Intent.EXTRA_STREAM));
        // Back closes the pager and leaves the album open.
        album.onBackPressed();

        choose(grid, 0);
        // Position 0 is a. Unlocking restores it at its old length and leaves three cells.
        album.findViewById(R.id.llUnlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size, a.length());
        assertFalse(new File(photos.get(0).getImgCurrentPath()).exists());
        assertEquals(3, grid.getAdapter().getCount());

        choose(grid, 0);
        // After the unlock, position 0 is b, so b's stored file is what Delete removes.
        album.findViewById(R.id.llDelete).performClick();
        confirm();
        assertFalse(new File(photos.get(1).getImgCurrentPath()).exists());
        assertEquals(2, grid.getAdapter().getCount());

        // With a second album saved, the move dialog lists only that other album.
        SharedPrefsHelper.addAlbumImage(album, "Private Photo");
        choose(grid, 0);
        album.findViewById(R.id.llMove).performClick();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.list_folder);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(photos.get(2).getId(), database.getHidePhotoDetail("Private Photo").get(0).getId());
        assertEquals(photos.get(3).getId(), database.getHidePhotoDetail("Documents").get(0).getId());

        grid.performItemClick(null, 0, 0);
        // Opening the pager on the last photo and moving it empties the album, which closes the
        // pager.
        tap(album.findViewById(R.id.layoutPager), "Move");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_folder)).performItemClick(null, 0, 0);
        assertEquals("moving its last photo closes the pager", View.GONE, album.findViewById(R.id.layoutPager).getVisibility());
        album.findViewById(R.id.fabAddImage).performClick();
        // The picker result is fed through the static selection, so two new photos arrive and both
        // can be shared together.
        ImagePickerActivity.mSelectedImages.add(Vault.image("DCIM", "e.png", 8, 8).getPath());
        ImagePickerActivity.mSelectedImages.add(Vault.image("DCIM", "f.png", 8, 8).getPath());
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        choose(grid, 0, 1);
        album.findViewById(R.id.llShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(album).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void backFromTheAlbumEmptiesTheShareFolder() throws Exception {
        // Both photos are named a.png but have different sizes. Each share copy is told apart by
        // its id prefix.
        List<File> files = hide("Documents", Vault.image("DCIM", "a.png", 8, 8), Vault.image("Pictures", "a.png", 30, 20));
        HideImageActivity album = openAlbum("Documents");
        for (int i = 0; i < 2; i++) {
            ((GridView) album.findViewById(R.id.gridHideImage)).performItemClick(null, i, i);
            tap(album.findViewById(R.id.layoutPager), "Share");
            File copy = new File(((Uri) shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals("each photo shares its own copy", files.get(i).length(), copy.length());
            album.onBackPressed();
        }
        // Backing out of the pager keeps the copies. Only Back from the album deletes them and
        // finishes.
        assertEquals(2, new File(HiddenPhotoManager.sharePath).list().length);
        album.onBackPressed();
        assertEquals(0, new File(HiddenPhotoManager.sharePath).list().length);
        assertTrue(album.isFinishing());
    }

    @Test
    public void compressedBitmapKeepsTheAspectRatioWithin512() throws Exception {
        // Each row gives the source width and height, then the expected width and height. A longer
        // side over 512 is scaled to 512 and the other side keeps the ratio: 600x1200 becomes
        // 256x512. 100x50 is already within the limit and stays as it is.
        int[][] sizes = {{100, 50, 100, 50}, {600, 1200, 256, 512}, {1200, 600, 512, 256}};
        for (int[] size : sizes) {
            File file = Vault.image("DCIM", size[0] + "x" + size[1] + ".png", size[0], size[1]);
            Bitmap bitmap = BitmapUtils.getCompressedBitmap(file.getPath());
            assertEquals(size[2] + "x" + size[3], bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        File notAnImage = new File(HiddenPhotoManager.DatabasePath, "notes.png");
        notAnImage.getParentFile().mkdirs();
        // Three bytes that do not decode as an image make the method return null.
        Files.write(notAnImage.toPath(), new byte[]{1, 2, 3});
        assertNull(BitmapUtils.getCompressedBitmap(notAnImage.getPath()));
    }

    @Test
    public void photosThatCannotBeStoredOrRestoredStayWhereTheyAre() throws Exception {
        File a = Vault.image("DCIM/Old", "a.png", 8, 8);
        hide("Documents", a);
        // Removing the original folder as well means the restore has nowhere to write, so the
        // photo stays hidden with its stored copy.
        a.delete();
        a.getParentFile().delete();
        HideImageActivity album = openAlbum("Documents");
        GridView grid = album.findViewById(R.id.gridHideImage);
        HiddenPhoto photo = new VaultDatabaseHelper(album).getHidePhotoDetail("Documents").get(0);
        choose(grid, 0);
        album.findViewById(R.id.llUnlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a photo whose folder is gone stays hidden", 1, grid.getAdapter().getCount());
        assertTrue(new File(photo.getImgCurrentPath()).exists());

        File b = Vault.image("DCIM", "b.png", 8, 8);
        media.add(b, "DCIM", FakeMediaStore.IMAGE);
        File full = new File(HiddenPhotoManager.DatabasePath, "full");
        // "full" is a plain file, so an image folder under it can never be created and storing
        // fails.
        full.createNewFile();
        HiddenPhotoManager.imagePath = full.getPath() + "/.Image/";
        album.findViewById(R.id.fabAddImage).performClick();
        ImagePickerActivity.mSelectedImages.add(b.getPath());
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed photo keeps its original, its index entry and the album's single cell.
        assertTrue("a photo that could not be stored stays", b.exists());
        assertEquals(1, media.count(b.getPath()));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void refusedStorageIsAskedForOnlyWhenTheAlbumsOpen() {
        // Only write access is denied. Opening the album list then requests permission with
        // request code 3.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AlbumListActivity> albums = Robolectric.buildActivity(AlbumListActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(albums.get()).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        // Pausing and resuming must not ask again: the last request is still the same object.
        albums.pause().resume();
        assertSame(asked, shadowOf(albums.get()).getLastRequestedPermission());
    }
}
