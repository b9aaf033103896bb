/*
 * Shows the hidden photos of one album, named by the FOLDER_NAME extra, as a grid and as a
 * swipeable full-screen pager, and runs import, delete, move, share and unlock on them. loadPhotos
 * reads the album's rows from VaultDatabaseHelper into photos and rebuilds the grid adapter.
 * openPager builds one DisplayImageFragment per photo into fragments, and PhotoPagerAdapter serves
 * that list. Bulk actions read the adapter's itemChecked array, while pager actions use
 * currentPosition or the pager's current item, chosen by isSingleMode. File and database work runs
 * in AsyncTask subclasses whose onPostExecute trims the pager, ends the action mode and reloads
 * the grid, so photos, fragments and itemChecked keep the same indices.
 */
package com.quavezo.clockvault.hidephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.photo.model.HiddenPhoto;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.util.CustomPageTransformer;
import com.quavezo.clockvault.util.SharedPrefsHelper;
import com.quavezo.clockvault.util.VaultDatabaseHelper;
import com.quavezo.clockvault.util.HiddenPhotoManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HideImageActivity extends AppCompatActivity {

    FloatingActionButton addButton;
    LinearLayout noImageLayout;
    GridView gridView;
    LinearLayout operationLayout, unlockLayout, shareLayout, deleteLayout, moveLayout, selectAllLayout;
    LinearLayout pagerLayout, infoLayout, leftLayout, rightLayout, playLayout;
    ViewPager viewPager;
    ImageView playPauseImage;
    TextView currentText, totalText;
    LinearLayout bannerLayout;
    private AdView adView;

    /**
     * True while the pager is open after a grid tap; the delete, move, share and unlock handlers
     * then act on one photo instead of the checked set.
     */
    boolean isSingleMode = false;
    /**
     * Index into photos and fragments of the page in view. openPager and the pager's change
     * listener write it; the info button, the arrows, the slideshow, delete and unlock read it.
     */
    int currentPosition;

    /**
     * Slideshow state. handler is non-null only while a slideshow runs, and onBackPressed uses
     * that to tell a running show from a merely open pager.
     */
    boolean isPlaying = false;
    Handler handler;
    Runnable playRunnable;

    ActionMode actionMode;
    HideImageAdapter adapter;
    PhotoPagerAdapter pagerAdapter;
    String folderName;
    /**
     * One fragment per entry of photos, in the same order, rebuilt by openPager. PhotoPagerAdapter
     * reads this list directly, so each removal here is followed by notifyDataSetChanged.
     */
    List<Fragment> fragments = new ArrayList<>();

    Activity activity = this;
    HiddenPhotoManager photoManager;
    VaultDatabaseHelper database;
    /**
     * Replaced on each loadPhotos call with the album's current rows; its indices line up with the
     * grid positions and with the adapter's itemChecked slots.
     */
    List<HiddenPhoto> photos = new ArrayList<>();
    List<String> folders = new ArrayList<>();
    /**
     * Toggled by btnSelectAll and reset to false when the action mode ends.
     */
    private boolean isAllSelected = false;

    /**
     * Wires all click handlers once from onCreate. It needs initViews to have run first, because
     * every view field is dereferenced here.
     */
    private void setListeners() {

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the check in onActivityResult, which starts the import
                // of whatever ImagePickerActivity left in mSelectedImages.
                startActivityForResult(new Intent(activity, ImagePickerActivity.class), AppConstants.REQUEST_CODE_ADD_IMAGE_FROM_GALLERY);

            }
        });
        // A plain tap outside action mode opens the pager at the tapped photo and switches the
        // actions to single-photo mode.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pagerLayout.setVisibility(View.VISIBLE);
                isSingleMode = true;
                openPager(position);
            }
        });
        // A long press starts the modal multi-choice mode. This listener shows the bulk operation
        // bar and keeps the adapter's selection in step with the grid.
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses GridView's own checked count, while the adapter keeps a separate
                // itemChecked array that drives the highlight and the bulk operations; it is
                // brought to the grid's state.
                mode.setTitle(gridView.getCheckedItemCount() + " Selected");

                if (adapter.itemChecked[position] != checked) {
                    adapter.toggleSelection(position);
                }

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The mode is kept so the bulk tasks and btnSelectAll can finish it or retitle it;
                // a null actionMode also tells getView to hide every highlight.
                actionMode = mode;
                selectAllLayout.setVisibility(View.VISIBLE);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                // Shows the bar holding the unlock, share, delete and move buttons, and hides the
                // add button for as long as the mode lasts.
                operationLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);

                // Returning false reports that the menu was not changed; onCreateActionMode
                // inflates no items, and the actions live in operationLayout.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

                // Clears every check so the next action mode starts empty. removeSelection then
                // drops the parallel selectionState and redraws the grid.
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    adapter.itemChecked[i] = false;

                }

                adapter.removeSelection();
                isAllSelected = false;

                operationLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                // Set last, because getView reads a null mode on later redraws and hides all
                // highlight overlays.
                actionMode = null;

            }
        });

        // Does nothing while a slideshow runs. The dialog is shown before its views are looked up,
        // so the inflated info layout exists when findViewById runs.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Image Info").setView(R.layout.photo_layout_image_info).create();
                    dialog.show();

                    TextView txtName = dialog.findViewById(R.id.txtImgName);
                    TextView txtResolution = dialog.findViewById(R.id.txtImgResolution);
                    TextView txtSize = dialog.findViewById(R.id.txtImgSize);
                    TextView txtPath = dialog.findViewById(R.id.txtImgPath);

                    // Pulls the index back by one when it has gone past the end of fragments, as
                    // after the page list has shrunk.
                    if (currentPosition >= fragments.size()) {
                        currentPosition = currentPosition - 1;
                    }

                    HiddenPhoto photo = photos.get(currentPosition);

                    // The name shown comes from the photo's imgPath. Resolution, size and path
                    // below come from imgCurrentPath, the file actually stored.
                    File f = new File(photo.getImgPath());
                    txtName.setText(f.getName());

                    // Only the header is decoded, to read width and height; with
                    // inJustDecodeBounds no bitmap is allocated.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photo.getImgCurrentPath(), options);
                    txtResolution.setText(options.outWidth + " x " + options.outHeight);

                    f = new File(photo.getImgCurrentPath());
                    // The size is computed in KB, and values of 1024 KB or more are shown in MB.
                    // Example: 2,621,440 bytes gives 2560 KB, which is at least 1024, so 2560 /
                    // 1024 = 2.50 MB is shown.
                    float finalSize = (float) f.length() / 1024;

                    txtSize.setText(String.format("%.02f", finalSize < 1024 ? finalSize : finalSize / 1024) + (finalSize < 1024 ? "  KB" : "  MB"));


                    txtPath.setText(photo.getImgCurrentPath());
                }
            }
        });


        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scrolls back one page smoothly; on the first page nothing happens. The page
                // listener then updates currentPosition.
                if (currentPosition - 1 >= 0) {
                    viewPager.setCurrentItem(currentPosition - 1, true);
                }


            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition + 1 <= fragments.size()) {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                }
            }
        });


        // Toggles a slideshow. Stopping removes the pending step and drops the handler, and the
        // null handler is how onBackPressed sees that no show is running.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlaying) {
                    if (handler != null) {
                        handler.removeCallbacks(playRunnable);
                    }
                    handler = null;
                    isPlaying = false;
                    playPauseImage.setImageResource(R.drawable.btn_play);
                } else {

                    playPauseImage.setImageResource(R.drawable.btn_pause);
                    isPlaying = true;
                    handler = new Handler();
                    // Slideshow delay is stored in seconds
                    final float delay = (Float.parseFloat(SharedPrefsHelper.getSharedPrefData(activity, SharedPrefsHelper.timeDelay))) * 1000;

                    // The first step is posted with no delay, so the first page change happens at
                    // once; each later step reposts itself after delay milliseconds. Example: a
                    // stored delay of 2.5 gives 2500 ms between pages.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On its first run the runnable stores itself in playRunnable, so the
                            // stop paths can cancel the pending repost.
                            playRunnable = this;
                            // Once the next index would reach fragments.size(), the last page is
                            // in view; the show then stops and the button shows play again.
                            if ((currentPosition + 1) < fragments.size()) {
                                // The pager's change listener also writes currentPosition, so the
                                // step goes on from the last page the pager reported.
                                viewPager.setCurrentItem(++currentPosition, true);
                                handler.postDelayed(playRunnable, (long) delay);
                            } else {
                                handler.removeCallbacks(playRunnable);
                                handler = null;
                                isPlaying = false;
                                playPauseImage.setImageResource(R.drawable.btn_play);
                            }

                        }
                    }, 0);

                }


            }
        });

    }

    /**
     * Looks up all views and sets their starting visibility. The operation bar and the pager stay
     * hidden until an action mode or a grid tap shows them.
     */
    private void initViews() {
        addButton = findViewById(R.id.fabAddImage);
        noImageLayout = findViewById(R.id.llNoImage);
        gridView = findViewById(R.id.gridHideImage);
        // Modal multiple choice makes a long press start an ActionMode, driven by the listener set
        // in setListeners.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        bannerLayout = findViewById(R.id.banner_container);
        operationLayout = findViewById(R.id.llOperation);
        operationLayout.setVisibility(View.GONE);

        unlockLayout = findViewById(R.id.llUnlock);
        shareLayout = findViewById(R.id.llShare);
        deleteLayout = findViewById(R.id.llDelete);
        moveLayout = findViewById(R.id.llMove);
        selectAllLayout = findViewById(R.id.llSelectAll);

        pagerLayout = findViewById(R.id.layoutPager);
        pagerLayout.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager1);

        infoLayout = findViewById(R.id.llInfo);
        leftLayout = findViewById(R.id.llLeft);
        rightLayout = findViewById(R.id.llRight);
        playLayout = findViewById(R.id.llPlay);

        playPauseImage = findViewById(R.id.imgPlayPause);
        currentText = findViewById(R.id.txtCurrent);
        totalText = findViewById(R.id.txtTotal);
    }

    /**
     * Reloads the album from the database and builds a new adapter, which sizes a fresh all-false
     * itemChecked array to the new list. Each task calls this after changing files, so grid
     * indices match photos again.
     */
    private void loadPhotos() {
        photos = database.getHidePhotoDetail(folderName);

        // An empty album shows the placeholder layout instead of grid content.
        if (photos.size() > 0) {
            noImageLayout.setVisibility(View.GONE);
        } else {
            noImageLayout.setVisibility(View.VISIBLE);
        }

        adapter = new HideImageAdapter(activity, photos);
        gridView.setAdapter(adapter);

    }

    /**
     * Builds a fresh fragment for every photo, not only the tapped one, so at build time pager
     * index i shows photos.get(i). The pager is then placed on the tapped index.
     */
    private void openPager(int position) {
        currentPosition = position;
        if (selectAllLayout.getVisibility() == View.VISIBLE) {
            selectAllLayout.setVisibility(View.GONE);
        }

        fragments.clear();
        for (int i = 0; i < photos.size(); i++) {
            // Each fragment gets the photo's current file path, which it loads, and its original
            // path.
            fragments.add(DisplayImageFragment.newInstance(photos.get(i).getImgCurrentPath(), photos.get(i).getImgPath(), photos.get(i).getId()));
        }

        // A new adapter on each opening means no page from an earlier opening is reused.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), activity);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // Both callbacks write currentPosition, so it follows the pager during a drag as well as
        // after a page settles.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setPageTransformer(true, new CustomPageTransformer(CustomPageTransformer.TransformType.DEPTH));
    }

    /**
     * Runs on a background thread started by btnShare. It copies the stored file into the share
     * folder under the name <id>_<original file name>, then sends it with ACTION_SEND. Example: id
     * 12 with imgPath /x/cat.jpg gives 12_cat.jpg.
     */
    private void shareImage(int index) {

        try {
            FileInputStream inputStream = new FileInputStream(photos.get(index).getImgCurrentPath());

            int maxBufferSize = 1024 * 1024;
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;

            // Reads chunks of at most 1 MB, each sized by what the stream reports as available.
            // The first chunk is read before the existence check, and the loop writes until a read
            // returns no bytes.
            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];
            bytesRead = inputStream.read(buffer, 0, bufferSize);


            // The share folder is created first, so the FileOutputStream below can open a file
            // inside it.
            HiddenPhotoManager.createDirectory(HiddenPhotoManager.sharePath);

            // Copy the decrypted image to the share folder unless it is already there
            File destFile = new File(HiddenPhotoManager.sharePath, photos.get(index).getId() + "_" + new File(photos.get(index).getImgPath()).getName());
            boolean isNewFile = true;
            // A copy of the same photo already in the share folder is reused and not copied
            // again.
            if (destFile.exists()) {
                isNewFile = false;

            }


            if (isNewFile) {
                DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(destFile));
                while (bytesRead > 0) {

                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }
                outputStream.close();

            }
            inputStream.close();

            // The copy is passed as a file Uri with a generic image type. The receiving app reads
            // it from the share folder, which onBackPressed empties when the activity is left.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destFile));
            share.setType("image/*");
            startActivity(share);

        } catch (Exception e) {

            // Any read, write or start failure is only logged; the user sees no message.
            e.printStackTrace();


        }

    }

    /**
     * Asks for confirmation first, and only Yes starts DeleteImage. The dialog is not cancelable,
     * so back or an outside tap does not dismiss it.
     */
    public void btnDelete(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to delete this images?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteImage().execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();


    }

    /**
     * Lists every stored album except this one. Example: albums A, B and C with folderName B give
     * A and C. With no other album, a toast is shown and nothing moves.
     */
    public void btnMove(View view) {
        final List<String> otherFolders = new ArrayList<>();
        folders.clear();
        folders = SharedPrefsHelper.getAlbumImage(activity);
        for (int i = 0; i < folders.size(); i++) {
            if (!folders.get(i).equals(folderName)) {
                otherFolders.add(folders.get(i));
            }
        }
        if (otherFolders.size() > 0) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Move to").setView(R.layout.photo_layout_list).create();
            dialog.show();
            final ListView folderList = dialog.findViewById(R.id.list_folder);
            folderList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, android.R.id.text1, otherFolders));
            folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String moveFolder = (String) folderList.getItemAtPosition(position);

                    // In the pager only the photo on screen moves. Its fragment is dropped and the
                    // counters refresh, or the pager closes when no page remains.
                    if (isSingleMode) {
                        database.updateFolderImage(moveFolder, photos.get(viewPager.getCurrentItem()).getId());

                        fragments.remove(viewPager.getCurrentItem());
                        if (fragments.size() > 0) {
                            pagerAdapter.notifyDataSetChanged();
                            totalText.setText(fragments.size()+"");
                            currentText.setText((viewPager.getCurrentItem() + 1)+"");
                        } else {
                            pagerLayout.setVisibility(View.GONE);
                            isSingleMode = false;
                        }
                        loadPhotos();
                        dialog.dismiss();
                    } else {
                        // In grid mode each checked index is moved. The indices match because
                        // itemChecked was sized from the same photos list.
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            if (adapter.itemChecked[i]) {
                                database.updateFolderImage(moveFolder, photos.get(i).getId());
                            }
                        }

                        // Ending the mode clears the checks before loadPhotos rebuilds the grid
                        // for the smaller album.
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        operationLayout.setVisibility(View.GONE);
                        loadPhotos();
                        dialog.dismiss();
                    }


                }
            });

        } else {
            Toast.makeText(activity, "You have only one folder", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works only during an action mode. It flips every entry of the adapter's itemChecked array
     * but not the GridView's own checked items, so the title is set by hand. Example: with 5
     * photos the title becomes 5 Selected.
     */
    public void btnSelectAll(View view) {
        if (actionMode == null) {
            return;
        }
        if (isAllSelected) {
            isAllSelected = false;
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            actionMode.setTitle("0 Selected");
            adapter.notifyDataSetChanged();
        } else {
            isAllSelected = true;
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = true;
            }
            actionMode.setTitle(adapter.getCount() + " Selected");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A single photo is shared from a plain background runnable with no progress dialog; a grid
     * selection goes through ShareMultipleImage.
     */
    public void btnShare(View view) {
        if (isSingleMode) {

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    shareImage(viewPager.getCurrentItem());
                }
            });
        } else {
            new ShareMultipleImage().execute();
        }

    }

    /**
     * ExportSecureImage picks single or multiple mode itself from isSingleMode.
     */
    public void btnUnlock(View view) {
        new ExportSecureImage().execute();
    }

    /**
     * The result code is not checked. The import starts whenever the picker's static list is
     * non-empty after the picker returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.REQUEST_CODE_ADD_IMAGE_FROM_GALLERY) {
            if (ImagePickerActivity.mSelectedImages.size() > 0) {

                new ImportSecureImage().execute();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back undoes one layer at a time: a running slideshow is stopped first, then an open pager is
     * closed, and only then is the share folder emptied and the activity finished. isSingleMode is
     * cleared on every press, including one that only stops the slideshow.
     */
    @Override
    public void onBackPressed() {
        isSingleMode = false;
        if (handler != null) {
            handler.removeCallbacks(playRunnable);
            handler = null;
            isPlaying = false;
            playPauseImage.setImageResource(R.drawable.btn_play);
        } else if (pagerLayout.getVisibility() == View.VISIBLE) {
            pagerLayout.setVisibility(View.GONE);
        } else {
            // Clear the temporary share folder before leaving
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    File tmpDir = new File(HiddenPhotoManager.sharePath);
                    if (tmpDir.isDirectory()) {
                        String[] children = tmpDir.list();
                        // Deletes only the direct entries of the share folder. This runs on a
                        // background thread, and finish is called right after without waiting for
                        // it.
                        for (String child : children) {
                            new File(tmpDir, child).delete();
                        }
                    }
                }
            });

            finish();
        }
    }

    /**
     * Order matters here. The database and the extras are set up before the views are found, and
     * setListeners and loadPhotos both need the views from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_activity_hidden_image);

        database = new VaultDatabaseHelper(activity);
        photoManager = new HiddenPhotoManager(activity);

        Bundle extras = getIntent().getExtras();
        // folderName selects the album that loadPhotos reads, and btnMove leaves it out of the
        // move targets.
        folderName = extras.getString(AppConstants.FOLDER_NAME);

        initViews();
        setListeners();
        loadPhotos();
        adView = findViewById(R.id.pmaingbanner);

        // Requests a banner ad for the ad view in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's home arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes the file and database row of either the checked grid items or the photo at
     * currentPosition, with a progress dialog shown meanwhile.
     */
    public class DeleteImage extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Deleting...Please wait");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Grid mode walks itemChecked, whose indices match photos because both come from the
            // last loadPhotos call.
            if (!isSingleMode) {
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        File f = new File(photos.get(i).getImgCurrentPath());
                        f.delete();
                        database.deleteExportImage(photos.get(i).getId());
                    }
                }
            } else {
                File f = new File(photos.get(currentPosition).getImgCurrentPath());
                f.delete();
                database.deleteExportImage(photos.get(currentPosition).getId());
            }
            // Every path returns valid, so the update in onPostExecute always runs.
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (!result.equals("error")) {
                if (isSingleMode) {
                    // The fragment is removed on the main thread, then the pager is told about it.
                    // Deleting the last page closes the pager.
                    fragments.remove(currentPosition);
                    if (fragments.size() > 0) {
                        pagerAdapter.notifyDataSetChanged();
                        totalText.setText(fragments.size()+"");
                        currentText.setText((viewPager.getCurrentItem() + 1)+"");
                    } else {
                        pagerLayout.setVisibility(View.GONE);
                        isSingleMode = false;
                    }
                } else {
                    // Finishing the action mode clears itemChecked through onDestroyActionMode
                    // before the grid reloads.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                loadPhotos();
            }
        }
    }

    /**
     * Copies every checked photo into the share folder, using the same <id>_<name> naming as
     * shareImage and reusing copies already there. It then sends all of them in one
     * ACTION_SEND_MULTIPLE.
     */
    public class ShareMultipleImage extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        String path = null;
        File file = null;
        ArrayList<Uri> uriArrayList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Sharing...Please wait");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HiddenPhotoManager.createDirectory(HiddenPhotoManager.sharePath);
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                if (adapter.itemChecked[i]) {
                    // A failed copy is logged and that photo is left out of the list; the others
                    // are still shared.
                    try {
                        path = photos.get(i).getImgCurrentPath();
                        file = new File(HiddenPhotoManager.sharePath, photos.get(i).getId() + "_" + new File(photos.get(i).getImgPath()).getName());
                        if (!file.exists()) {
                            HiddenPhotoManager.copy(path, file);
                        }
                        uriArrayList.add(Uri.fromFile(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (!result.equals("error")) {
                // The mode is ended only after copying, because onDestroyActionMode clears the
                // itemChecked array that doInBackground reads.
                if (actionMode != null) {

                    actionMode.finish();
                }
                Intent intent = new
                        Intent(Intent.ACTION_SEND_MULTIPLE);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                intent.setType("image/*");
                HideImageActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Hands the selected photos to HiddenPhotoManager.getUnlock with their current path, original
     * path and id. It then removes them from the pager or ends the grid selection, and reloads.
     */
    public class ExportSecureImage extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Exporting...Please wait");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HiddenPhotoManager manager = new HiddenPhotoManager(activity);
            if (isSingleMode) {
                manager.getUnlock(photos.get(currentPosition).getImgCurrentPath(), photos.get(currentPosition).getImgPath(), photos.get(currentPosition).getId());
            } else {
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        manager.getUnlock(photos.get(i).getImgCurrentPath(), photos.get(i).getImgPath(), photos.get(i).getId());
                        // Each exported entry is unchecked as the loop goes.
                        adapter.itemChecked[i] = false;
                    }
                }
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();

            if (!s.equals("error")) {

                if (isSingleMode) {
                    fragments.remove(currentPosition);
                    if (fragments.size() > 0) {
                        pagerAdapter.notifyDataSetChanged();
                        totalText.setText(fragments.size()+"");
                        currentText.setText((viewPager.getCurrentItem() + 1)+"");
                    } else {
                        pagerLayout.setVisibility(View.GONE);
                        isSingleMode = false;
                    }
                } else {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                loadPhotos();
            }
        }
    }

    /**
     * Locks each path chosen in ImagePickerActivity into HiddenPhotoManager.FolderName, passing
     * the loop index. The source file and its gallery entry are removed only after the lock call
     * returns without throwing.
     */
    public class ImportSecureImage extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Importing...Please wait");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            for (int i = 0; i < ImagePickerActivity.mSelectedImages.size(); i++) {

                String path = ImagePickerActivity.mSelectedImages.get(i);
                try {
                    HiddenPhotoManager.getImageLock(path, HiddenPhotoManager.FolderName, i);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The original stays when it could not be locked.
                    continue;
                }
                // Remove the original from the gallery once it has been locked
                File original = new File(path);

                original.delete();
                HiddenPhotoManager.deletePhotoFromGallery(original, activity);
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String s) {

            progressDialog.dismiss();
            if (!s.equals("error")) {
                // Clearing the static selection keeps a later picker result from
                // importing the same files again.
                ImagePickerActivity.mSelectedImages.clear();
                loadPhotos();
            }

        }
    }

    /**
     * Grid adapter over the photos list given at construction. itemChecked has one slot per photo
     * and is read by the activity's bulk actions; toggleSelection keeps selectionState as a
     * parallel record of it.
     */
    public class HideImageAdapter extends BaseAdapter {
        List<HiddenPhoto> photos = new ArrayList<>();
        private Activity activity;
        private LayoutInflater inflater = null;
        private SparseBooleanArray selectionState;

        public boolean[] itemChecked;

        public HideImageAdapter(Activity activity, List<HiddenPhoto> photos) {
            this.activity = activity;
            this.photos = photos;
            itemChecked = new boolean[photos.size()];

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            selectionState = new SparseBooleanArray();
        }


        @Override
        public int getCount() {
            return photos.size();
        }

        /**
         * Item and id are both the position itself; callers look up photos by position.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.photo_adapter_grid_image, null);
                holder = new ViewHolder();
                holder.thumbnail = view.findViewById(R.id.thumbnail_image);
                holder.selectedLayout = view.findViewById(R.id.selectedLayout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // The highlight overlay shows only while an action mode exists and the slot is
            // checked. Views are recycled, so both branches set visibility.
            if (photos.size() > 0) {

                if (actionMode == null) {
                    holder.selectedLayout.setVisibility(View.GONE);
                } else {
                    if (itemChecked[position]) {
                        holder.selectedLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedLayout.setVisibility(View.GONE);
                    }
                }

                // Glide loads the thumbnail from the current file path and shows a placeholder
                // while loading.
                Glide.with(activity).load(photos.get(position).getImgCurrentPath()).placeholder(R.drawable.placeholder).into(holder.thumbnail);
            }

            return view;
        }

        /**
         * Drops only selectionState; itemChecked is cleared by the caller.
         */
        public void removeSelection() {
            selectionState = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * A true value is stored and a false one deleted, so the sparse array holds only selected
         * positions.
         */
        public void selectView(int position, boolean value) {
            if (value)
                selectionState.put(position, value);
            else
                selectionState.delete(position);

            notifyDataSetChanged();
        }

        public void toggleSelection(int position) {
            itemChecked[position] = !itemChecked[position];
            // itemChecked and selectionState are flipped together; selectView also triggers a
            // redraw.
            selectView(position, !selectionState.get(position));

        }

        public class ViewHolder {
            ImageView thumbnail;
            LinearLayout selectedLayout;

        }
    }

    /**
     * One full-screen page. It loads the file named by the image argument with Glide, and a
     * missing file leaves the image view empty.
     */
    public static class DisplayImageFragment extends Fragment {

        ImageView image;

        HiddenPhotoManager fileManager;
        VaultDatabaseHelper database;

        /**
         * Static factory that puts the paths in the arguments bundle, where onCreateView reads
         * them back and where they survive fragment recreation.
         */
        public static final DisplayImageFragment newInstance(String image, String imgPath, String id) {

            DisplayImageFragment fragment = new DisplayImageFragment();
            Bundle bundle = new Bundle(1);
            bundle.putString("image", image);
            bundle.putString("imgPath", imgPath);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.photo_layout_display_image, container, false);

            image = view.findViewById(R.id.imgNews);
            fileManager = new HiddenPhotoManager(getContext());
            database = new VaultDatabaseHelper(getContext());

            File file = new File(getArguments().getString("image"));
            if (file.exists()) {
                Glide.with(getActivity()).load(file).into(image);
            }


            return view;
        }

        @Override
        public void onResume() {
            super.onResume();


        }


    }

    /**
     * Its pages come straight from the activity's fragments list.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;
        Context context;

        public PhotoPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.fm = fm;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Count and items follow the live fragments list, so callers change that list and then
         * call notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        // Forces the pager to rebuild its pages whenever the fragment list changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


}
