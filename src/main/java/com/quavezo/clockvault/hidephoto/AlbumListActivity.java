/*
 * Shows the stored album names in a grid and opens HideImageActivity for the one tapped. onCreate
 * asks for write storage access, adds three starter albums on first run, and sets the first stored
 * album as the current folder. It then finds the views, wires the listeners and starts
 * loadFolders. loadFolders reads the names from SharedPrefsHelper on a background thread and posts
 * a new AlbumListAdapter to the grid. Adding an album, the adapter's change callback, a granted
 * write request and each onResume all run it again. HiddenPhotoManager.FolderName is static state
 * that this screen sets at start and on every tap.
 */
package com.quavezo.clockvault.hidephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.SplashActivity;
import com.quavezo.clockvault.gallery.AlbumListAdapter;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.util.HiddenPhotoManager;
import com.quavezo.clockvault.util.SharedPrefsHelper;
import com.quavezo.clockvault.util.VaultDatabaseHelper;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;

import java.util.List;

public class AlbumListActivity extends AppCompatActivity {

    FloatingActionButton addFolderButton;
    GridView folderGrid;
    VaultDatabaseHelper database;
    AppBarLayout appBar;
    HiddenPhotoManager photoManager;
    /**
     * The same list instance is passed to the adapter, and the click listener reads names from it
     * by grid position, so both always refer to the list from the latest load.
     */
    List<String> folderNames;
    AlbumListAdapter albumAdapter;
    /**
     * Kept so the anonymous listeners and the background runnable can pass the activity as a
     * Context.
     */
    Activity activity = this;
    /**
     * The single permission that hasPermissions checks and that both request codes ask for.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private AdView bannerAd;

    AccountHeader accountHeader = null;
    Drawer drawer = null;

    private void setupListeners() {
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The static current-album field is updated along with the intent extra, so both
                // carry the tapped name.
                HiddenPhotoManager.FolderName = folderNames.get(position);
                Intent intent = new Intent(activity, HideImageActivity.class);
                intent.putExtra(AppConstants.FOLDER_NAME, folderNames.get(position));
                startActivity(intent);
            }
        });
        addFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show() must come before findViewById, because the dialog's custom layout views
                // exist only after the dialog has been shown.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Create ap").setView(R.layout.photo_layout_create_album).create();
                dialog.show();
                final EditText text = dialog.findViewById(R.id.editAlbumName);
                ImageView create = dialog.findViewById(R.id.btnCreate);
                ImageView cancel = dialog.findViewById(R.id.btnCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name is refused with an inline error and the dialog stays open.
                        // There is no trim, so a name made only of spaces passes.
                        if (text.getText().toString().isEmpty()) {
                            text.setError("Required Field");
                            text.requestFocus();
                            return;
                        }
                        // The name is saved first, then loadFolders rereads storage, so the grid
                        // shows the new album without being changed here directly.
                        SharedPrefsHelper.addAlbumImage(activity,text.getText().toString());
                        text.setText("");
                        dialog.dismiss();
                        loadFolders();
                    }
                });
            }
        });
    }

    private void initViews() {
        addFolderButton = findViewById(R.id.fabAddFolder);
        folderGrid = findViewById(R.id.gridFolderName);
        // On API 21 and newer the grid's own nested scrolling flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            folderGrid.setNestedScrollingEnabled(true);
        } else {
            appBar.setExpanded(false);
        }
        // The compat call works on every API level, so on API 21 and newer the flag is simply set
        // twice.
        ViewCompat.setNestedScrollingEnabled(folderGrid, true);
        prefs = getSharedPreferences(AppConstants.PRFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String ads1 = prefs.getString(AppConstants.PRFS_ADS1, "");
        if (ads1.equals(AppConstants.PRFS_ADS1)) {

        }
    }

    private void loadFolders() {
        // Runs off the main thread. Only the adapter assignment is posted to the UI thread.
        // Without permission, it requests REQUEST_CODE_PERMISSION_WRITE, and a grant reloads.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                if (hasPermissions(activity, permissions)) {
                    // An empty stored list gets a "Default" album, both saved and added locally.
                    folderNames = SharedPrefsHelper.getAlbumImage(activity);
                    if (folderNames.size() == 0) {

                        SharedPrefsHelper.addAlbumImage(activity, "Default");
                        folderNames.add("Default");
                    }

                        if (folderNames != null) {
                            if (folderNames.size() > 0) {
                                // Each run builds a new adapter and callback. The callback lets
                                // the adapter ask for a full reload after it changes an album.
                                albumAdapter = new AlbumListAdapter(activity, folderNames);
                                albumAdapter.setCallback(new AlbumListAdapter.AlbumChangeCallback() {
                                    @Override
                                    public void onAlbumChanged() {
                                        loadFolders();
                                    }
                                });
                                // Views may only be touched on the UI thread, so setAdapter is the
                                // only step posted there. The list and adapter are built in the
                                // background.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        folderGrid.setAdapter(albumAdapter);

                                    }
                                });
                            }
                        }
                }else{

                    // This is requested from the background thread. The answer comes back in
                    // onRequestPermissionsResult under the write code, and a grant reloads the
                    // grid.
                    ActivityCompat.requestPermissions(activity, permissions, AppConstants.REQUEST_CODE_PERMISSION_WRITE);

                }
            }

        });
    }

    /**
     * Returns true below Android 6.0, where there are no runtime grants, and also when context or
     * permissions is null. Otherwise it returns false at the first permission not granted.
     * Example: a single WRITE_EXTERNAL_STORAGE entry that is denied gives false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_main);

        // The banner view is found in the layout and loads a default ad request.
        bannerAd = findViewById(R.id.photonewbanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // Shows the interstitial that SplashActivity holds statically, whenever it is not null.
        if (SplashActivity.interstitialAd != null)
            SplashActivity.interstitialAd.show();



        photoManager = new HiddenPhotoManager(activity);
        // REQUEST_CODE_PERMISSION creates the database helper once granted; the write code belongs to
        // loadFolders.
        if (hasPermissions(activity, permissions)) {
            database = new VaultDatabaseHelper(activity);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, AppConstants.REQUEST_CODE_PERMISSION);
        }

        // A stored value of "0" marks the first run. Setting the flag to "1" means the starter
        // albums and the timeDelay value are written only once.
        if (SharedPrefsHelper.getSharedPrefData(activity, HiddenPhotoManager.KEY_APP_FIRST_TIME).equals("0")) {

            SharedPrefsHelper.setSharedPrefData(activity, HiddenPhotoManager.KEY_APP_FIRST_TIME, "1");
            SharedPrefsHelper.setSharedPrefData(activity, SharedPrefsHelper.timeDelay, "1");
            SharedPrefsHelper.addAlbumImage(activity, "Documents");
            SharedPrefsHelper.addAlbumImage(activity, "Private Photo");
            SharedPrefsHelper.addAlbumImage(activity, "Security Card");

        }

        // Takes the first stored album name as the current folder, so the stored list needs at
        // least one entry at this point.
        HiddenPhotoManager.FolderName = SharedPrefsHelper.getAlbumImage(activity).get(0);

        // initViews must run before setupListeners and loadFolders, because both use the grid and
        // button it finds.
        initViews();
        setupListeners();
        loadFolders();
        prefs = getSharedPreferences(AppConstants.PRFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Stores the ads key with itself as the value. initViews compares against this same value
        // on later starts, and commit() writes it synchronously.
        prefsEditor.putString(AppConstants.PRFS_ADS1, AppConstants.PRFS_ADS1);
        prefsEditor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_share:
                // The share item only shows the static interstitial when one exists. It still
                // reports the item as handled.
                if (SplashActivity.interstitialAd != null)
                    SplashActivity.interstitialAd.show();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_PERMISSION:
                // Only the first result is checked, which matches the single permission being
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    database = new VaultDatabaseHelper(activity);
                }
                break;
            case AppConstants.REQUEST_CODE_PERMISSION_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant under the write code reruns the load that asked for it.
                    loadFolders();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Reloads every time the screen returns, picking up albums renamed or added elsewhere. Only
        // onCreate asks for storage, so a refusal is not asked again on every resume.
        if (hasPermissions(activity, permissions)) {
            loadFolders();
        }
        super.onResume();
    }
}
