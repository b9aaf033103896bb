package com.quavezo.clockvault.hidephoto;

import static com.quavezo.clockvault.Screens.assertOpened;
import static com.quavezo.clockvault.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quavezo.clockvault.FakeMediaStore;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.Vault;
import com.quavezo.clockvault.photo.model.HiddenPhoto;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.util.HiddenPhotoManager;
import com.quavezo.clockvault.util.SharedPrefsHelper;
import com.quavezo.clockvault.util.VaultDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVaultTest {

    private FakeMediaStore media;

    @Before
    public void device() {
        media = Vault.device();
    }

    private static String cellText(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.txtFolderName)).getText().toString();
    }

    @Test
    public void albumsAreSeededCreatedRenamedAndOpened() {
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridFolderName);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Documents (0)", cellText(grid, 0));
        assertEquals("Private Photo (0)", cellText(grid, 1));
        assertEquals("Security Card (0)", cellText(grid, 2));

        albums.findViewById(R.id.fabAddFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCreate).performClick();
        EditText name = dialog.findViewById(R.id.editAlbumName);
        assertEquals("Required Field", name.getError().toString());
        name.setText("Trips");
        dialog.findViewById(R.id.btnCreate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Trips (0)", cellText(grid, 3));

        VaultDatabaseHelper database = new VaultDatabaseHelper(albums);
        database.addHidePicInfo(new HiddenPhoto("/vault/a.txt", "/DCIM/a.png", "Trips"));
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("Trips (1)", ((TextView) cell.findViewById(R.id.txtFolderName)).getText().toString());
        cell.findViewById(R.id.dots).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editAlbumName)).setText("Holidays");
        rename.findViewById(R.id.btnCreate).performClick();
        assertEquals(Arrays.asList("Documents", "Private Photo", "Security Card", "Holidays"), SharedPrefsHelper.getAlbumImage(albums));
        assertEquals("Holidays (1)", cellText(grid, 3));
        assertEquals(0, database.getHidePhotoDetail("Trips").size());

        grid.performItemClick(grid, 3, 3);
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertEquals(HideImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Holidays", opened.getStringExtra(AppConstants.FOLDER_NAME));
        assertEquals("Holidays", HiddenPhotoManager.FolderName);
    }
}
