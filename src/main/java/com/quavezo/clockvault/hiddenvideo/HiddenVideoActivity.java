/*
 * Shows the videos hidden in one folder as a thumbnail grid and runs the add, play, share, move,
 * unhide and delete actions on them. The folder comes from the launching intent, and its records
 * are read from VideoDatabase into the videos list that the grid adapter, the move dialog and the
 * background tasks all index by grid position. A long press starts the grid's multi-select mode,
 * which fills the adapter's itemChecked array; the bulk actions read that array before finishing
 * the mode, and finishing it clears the array. Playing and sharing copy stored files into
 * VideoFileManager.sharePath, which onBackPressed empties.
 */
package com.quavezo.clockvault.hiddenvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.video.model.AlbumVideoInfo;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.video.util.AlbumStorage;
import com.quavezo.clockvault.video.util.VideoDatabase;
import com.quavezo.clockvault.video.util.VideoFileManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HiddenVideoActivity extends AppCompatActivity
{
    LinearLayout operationLayout,unlockLayout,deleteLayout,moveLayout,selectAllLayout,noVideoLayout;
    FloatingActionButton addFab;
    GridView videoGrid;
    HideVideoAdapter adapter;
    /**
     * Holds the current folder's records; the adapter is built on this same list in loadVideos, so
     * index i here matches grid position i and itemChecked[i].
     */
    List<AlbumVideoInfo> videos = new ArrayList<>();
    VideoDatabase videoDb;
    VideoFileManager fileManager;
    String folderName;
    List<String> folderNames = new ArrayList<>();
    /**
     * Tracks the select-all toggle in btnSelectAll; onDestroyActionMode resets it so the next
     * selection starts from "select all".
     */
    boolean allSelected = false;
    Activity context = this;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView and the bulk
     * actions test it to know whether multi-select is active.
     */
    ActionMode actionMode;
    private AdView adView;

    /**
     * initViews must run before setListeners and loadVideos, because both use the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_video);

        videoDb = new VideoDatabase(context);
        fileManager = new VideoFileManager(context);
        // The launching intent must carry the FOLDER_NAME extra; without extras getExtras()
        // returns null and this line throws.
        folderName = getIntent().getExtras().getString(AppConstants.FOLDER_NAME);

        initViews();
        setListeners();
        loadVideos();

        // Replace the VM policy with an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Ads
        adView = findViewById(R.id.hiddenvideobanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initViews() {
        addFab = findViewById(R.id.fabAddVideo);
        noVideoLayout = findViewById(R.id.llNoVideo);
        videoGrid = findViewById(R.id.gridHideVideo);
        // The modal multiple-choice mode makes a long press start an ActionMode and report each
        // check through the listener set in setListeners.
        videoGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // This null listener is replaced by the real one that setListeners installs right after.
        videoGrid.setMultiChoiceModeListener(null);
        videoGrid.setTextFilterEnabled(true);
        operationLayout = findViewById(R.id.llOperation);
        // The operation bar stays hidden until onPrepareActionMode shows it for multi-select.
        operationLayout.setVisibility(View.GONE);
        unlockLayout = findViewById(R.id.llUnlock);
        deleteLayout = findViewById(R.id.llDelete);
        moveLayout = findViewById(R.id.llMove);
        selectAllLayout = findViewById(R.id.llSelectAll);
    }

    private void setListeners() {
        addFab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPickerActivity.class);
                // Request code 4 is the value onActivityResult checks before starting an import.
                startActivityForResult(intent, 4);
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The tapped position goes to the task as a string, because PlayVideo takes String
                // parameters and parses it back.
                PlayVideo playVideo = new PlayVideo();
                playVideo.execute(String.valueOf(position));
            }
        });
        videoGrid
                .setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {
                    // Returning true lets the action mode start; the mode is kept so the bulk
                    // actions and getView can use it.
                    public boolean onCreateActionMode(ActionMode mode,
                                                      Menu menu) {
                        actionMode = mode;
                        return true;
                    }

                    // Runs whenever the mode ends, including after actionMode.finish() in the bulk
                    // actions, so every selection is cleared here and the normal add button comes
                    // back.
                    public void onDestroyActionMode(ActionMode mode) {
                        for (int i = 0; i < adapter.itemChecked.length; i++)
                            adapter.itemChecked[i] = false;
                        adapter.removeSelection();
                        allSelected = false;
                        operationLayout.setVisibility(View.GONE);
                        addFab.setVisibility(View.VISIBLE);
                        actionMode = null;
                    }

                    public void onItemCheckedStateChanged(ActionMode mode,
                                                          int position, long id, boolean checked) {
                        mode.setTitle(videoGrid.getCheckedItemCount() + " Selected");
                        // GridView keeps its own checked state, while itemChecked is what getView
                        // and the bulk actions read, so itemChecked is brought to the grid's state.
                        if (adapter.itemChecked[position] != checked)
                            adapter.toggleSelection(position);
                    }

                    // Shows the operation bar in place of the add button; returning false tells
                    // the framework the menu was not changed.
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        operationLayout.setVisibility(View.VISIBLE);
                        addFab.setVisibility(View.GONE);
                        return false;
                    }

                    // No menu items are handled here; the bulk actions are started from the
                    // operation bar's btn methods.
                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }
                });
    }

    /**
     * Rebuilds the grid from the database after each change; a fresh adapter also resizes
     * itemChecked to the new list length.
     */
    private void loadVideos() {
        // Clearing before reassigning also empties the list that the old adapter holds as items,
        // since the adapter keeps this list without copying it, so a reload that finds no videos
        // leaves the old adapter showing nothing.
        videos.clear();
        videos = videoDb.getHideVideoDetail(folderName);
        // With no videos the empty-state layout shows and no new adapter is set.
        if (videos.size() <= 0) {
            noVideoLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            noVideoLayout.setVisibility(View.GONE);
        }
        adapter = new HideVideoAdapter(context, videos);
        videoGrid.setAdapter(adapter);
    }

    /**
     * Asks for confirmation first; only "Yes" starts DeleteVideo, which removes every checked
     * video.
     */
    public void btnDelete(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete this videos?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                DeleteVideo deleteAlbum = new DeleteVideo();
                deleteAlbum.execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog only closes through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Offers every folder except the current one as a move target and then reassigns the checked
     * videos to the picked folder.
     */
    public void btnMove(View v) {
        final List<String> otherFolders = new ArrayList<>();
        folderNames.clear();
        folderNames = AlbumStorage.getAlbumVideo(context);
        for (int i = 0; i < folderNames.size(); i++) {
            // Drops the current folder by exact string match, so with folders "A" and "B" while
            // viewing "A", only "B" is offered.
            if (!folderNames.get(i).equals(folderName))
                otherFolders.add(folderNames.get(i));
        }
        // Moving needs at least one other folder; otherwise only a toast is shown.
        if (otherFolders.size() >= 1) {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Move to").setView(R.layout.layout_list)
                    .create();
            // The dialog's content view exists only after show(), so the ListView is looked up
            // after this call.
            dialog.show();

            final ListView folderList = dialog.findViewById(R.id.list_folder);
            // This local adapter hides the activity's grid adapter, which is why the click handler
            // names HiddenVideoActivity.this.adapter.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_list_item_activated_1,
                    android.R.id.text1,
                    otherFolders
            );

            folderList.setAdapter(adapter);
            folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String value = (String) folderList.getItemAtPosition(position);
                    // Each checked index i maps to videos.get(i), so only the selected records get
                    // the new folder.
                    for (int i = 0; i < HiddenVideoActivity.this.adapter.itemChecked.length; i++) {
                        if (HiddenVideoActivity.this.adapter.itemChecked[i]) {
                            videoDb.updateFolderVideo(value, videos.get(i).getId());
                        }
                    }
                    // Finishing the mode clears itemChecked, so it must come after the loop that
                    // reads the selection.
                    if (actionMode != null)
                        actionMode.finish();
                    operationLayout.setVisibility(View.GONE);
                    loadVideos();
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(context, "You have only one folder", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles between checking every item and none by rewriting itemChecked directly and redrawing
     * the grid.
     */
    public void btnSelectAll(View v) {
        // Selection only exists while an action mode is active.
        if (actionMode == null)
            return;
        if (allSelected) {
            allSelected = false;
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            actionMode.setTitle("0 Selected");
            adapter.notifyDataSetChanged();
        } else {
            allSelected = true;
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = true;
            }
            // The title uses the adapter count; for 7 videos it reads "7 Selected".
            actionMode.setTitle(adapter.getCount() + " Selected");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the checked videos out in the background and opens a share chooser for them.
     */
    public void btnShare(View v) {
        ShareVideo shareVideo = new ShareVideo();
        shareVideo.execute();
    }

    /**
     * Runs ExportSecureVideo on the checked videos, which then drop out of the hidden list on
     * reload.
     */
    public void btnUnlock(View v) {
        ExportSecureVideo exportVideo = new ExportSecureVideo();
        exportVideo.execute();
    }

    /**
     * Grid adapter for the folder's videos; itemChecked is the selection state read by getView and
     * by every bulk action.
     */
    public class HideVideoAdapter extends BaseAdapter {
        private Activity activity;
        List<AlbumVideoInfo> items = new ArrayList<>();
        private LayoutInflater inflater = null;
        /**
         * A second record of toggled positions, kept in step with itemChecked by toggleSelection
         * and reset by removeSelection.
         */
        private SparseBooleanArray selectionState;
        /**
         * Sized once to the list length in the constructor, so it must be rebuilt with the adapter
         * whenever the list changes size.
         */
        public boolean itemChecked[];

        public HideVideoAdapter(Activity activity, List<AlbumVideoInfo> videos) {
            this.activity = activity;
            items = videos;
            itemChecked = new boolean[videos.size()];
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            selectionState = new SparseBooleanArray();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position rather than the record; callers reach the record through the videos
         * list.
         */
        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        public class ViewHolder {
            ImageView thumbnail;
            LinearLayout selectedLayout;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag and shows the selection overlay only
         * while multi-select is active.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_grid_video, null);
                holder = new ViewHolder();
                holder.thumbnail = convertView
                        .findViewById(R.id.thumbnail_image);
                holder.selectedLayout = convertView
                        .findViewById(R.id.selectedLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards the items.get calls below against an empty list.
            if (items.size() > 0) {
                if (actionMode == null) {
                    holder.selectedLayout.setVisibility(View.GONE);
                } else {
                    if (itemChecked[position])
                        holder.selectedLayout.setVisibility(View.VISIBLE);
                    else
                        holder.selectedLayout.setVisibility(View.GONE);
                }
                // The thumbnail name is the stored file's name after its last '/'; for
                // "/x/vault/abc.mp4" it is thumbPath + "abc.mp4", and a path with no '/' gives
                // lastIndexOf -1, so the whole path is appended.
                File f = new File(VideoFileManager.thumbPath
                        + items.get(position).getVideoCurrentPath().substring(
                        items.get(position).getVideoCurrentPath()
                                .lastIndexOf("/") + 1));
                if (f.exists()) {
                    Glide.with(activity).load(f).placeholder(R.drawable.placeholder).into(holder.thumbnail);
                } else {
                    // Clearing cancels any Glide load still bound to this recycled view, so an
                    // earlier video's thumbnail cannot replace the placeholder set next.
                    Glide.clear(holder.thumbnail);
                    holder.thumbnail.setImageResource(R.drawable.placeholder);
                }
            }
            return convertView;
        }

        /**
         * Resets only selectionState; itemChecked is cleared by the caller in onDestroyActionMode.
         */
        public void removeSelection() {
            selectionState = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Records a checked position and removes an unchecked one, then redraws so the overlay
         * matches.
         */
        public void selectView(int position, boolean value) {
            if (value)
                selectionState.put(position, value);
            else
                selectionState.delete(position);

            notifyDataSetChanged();
        }

        /**
         * Flips both selection records for one position; the caller invokes it only when
         * itemChecked differs from the grid's checked state.
         */
        public void toggleSelection(int position) {
            itemChecked[position] = !itemChecked[position];
            selectView(position, !selectionState.get(position));
        }
    }

    /**
     * Copies one stored video into sharePath under a readable name and opens it in a video player.
     */
    public class PlayVideo extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;
        /**
         * The copy reads at most 1 MiB per call, so large videos are not held in memory at once.
         */
        int maxChunkSize = 1024 * 1024;
        String fileName = null;
        int bytesRead, bufferSize;
        byte[] buffer;
        File outputFile = null;
        int position;
        int totalSize;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The grid position arrives as the task's only string parameter.
                position = Integer.parseInt(params[0]);
                VideoFileManager.createDirectory(VideoFileManager.sharePath);
                // The copy is named after the video's id and original file (getVideoPath), but its
                // bytes come from the stored file at getVideoCurrentPath.
                fileName = videos.get(position).getId() + "_" + new File(videos.get(position).getVideoPath())
                        .getName();
                FileInputStream inputStream = new FileInputStream(videos.get(
                        position).getVideoCurrentPath());
                // available() sizes the first read; the buffer stays at this size and later reads
                // ask for no more than it.
                totalSize = inputStream.available();
                bufferSize = Math.min(totalSize, maxChunkSize);
                buffer = new byte[bufferSize];

                bytesRead = inputStream.read(buffer, 0, bufferSize);
                outputFile = new File(VideoFileManager.sharePath, fileName);
                // An existing copy of the same video is reused without copying again. sharePath
                // is emptied in onBackPressed.
                if (!outputFile.exists()) {
                    DataOutputStream outputStream = new DataOutputStream(
                            new FileOutputStream(outputFile));
                    // For a 2.5 MiB file the reads return 1 MiB, 1 MiB and 0.5 MiB; then
                    // available() is 0, a read of length 0 returns 0, and the loop ends.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalSize = inputStream.available();
                        bufferSize = Math.min(totalSize, maxChunkSize);
                        bytesRead = inputStream.read(buffer, 0, bufferSize);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception in the copy gives "error", so no player is started and only the
            // progress dialog closes.
            pDialog.dismiss();
            if (!result.equals("error")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(outputFile);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Playing...Please wait");
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }
    }

    /**
     * For each checked video, makes or reuses a copy in sharePath in the same way as PlayVideo,
     * and sends all the copies in one ACTION_SEND_MULTIPLE intent.
     */
    public class ShareVideo extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;
        int maxChunkSize = 1024 * 1024;
        String fileName = null;
        int bytesRead, bufferSize;
        byte[] buffer;
        File outputFile = null;
        int totalSize;
        ArrayList<Uri> uris = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                VideoFileManager.createDirectory(VideoFileManager.sharePath);
                // The Uri list is a field, so it is emptied before collecting this run's files.
                uris.clear();
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        fileName = videos.get(i).getId() + "_" + new File(videos.get(i).getVideoPath())
                                .getName();
                        FileInputStream inputStream = new FileInputStream(
                                videos.get(i).getVideoCurrentPath());
                        totalSize = inputStream.available();
                        bufferSize = Math.min(totalSize, maxChunkSize);

                        buffer = new byte[bufferSize];
                        bytesRead = inputStream.read(buffer, 0, bufferSize);
                        outputFile = new File(VideoFileManager.sharePath,
                                fileName);
                        if (!outputFile.exists()) {
                            DataOutputStream outputStream = new DataOutputStream(
                                    new FileOutputStream(outputFile));
                            while (bytesRead > 0) {
                                outputStream.write(buffer, 0, bytesRead);
                                totalSize = inputStream.available();
                                bufferSize = Math.min(totalSize, maxChunkSize);
                                bytesRead = inputStream.read(buffer, 0,
                                        bufferSize);
                            }
                            outputStream.flush();
                            outputStream.close();
                        }
                        inputStream.close();
                        // A reused copy that already existed is added too, so every checked video
                        // appears in the share.
                        uris.add(Uri.fromFile(outputFile));
                    }
                }
            } catch (Exception e) {
                // One failing file stops the whole share; no intent is sent and the selection
                // stays active.
                e.printStackTrace();
                return "error";
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (!result.equals("error")) {
                // The selection has been read in doInBackground, so the mode can end before the
                // chooser opens.
                if (actionMode != null)
                    actionMode.finish();
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setType("video/*");
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Sharing...Please wait");
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }
    }

    /**
     * Removes each checked video's stored file, its thumbnail and its database record, then
     * reloads the grid.
     */
    public class DeleteVideo extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... params) {
            // Indexes videos by the checked positions, so the list must still be the one the
            // adapter was built from.
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                if (adapter.itemChecked[i]) {
                    String path = videos.get(i).getVideoCurrentPath();
                    File f = new File(videos.get(i).getVideoCurrentPath());
                    f.delete();
                    // The thumbnail path is derived from the stored file's name exactly as in
                    // getView.
                    f = new File(VideoFileManager.thumbPath
                            + path.substring(path.lastIndexOf("/") + 1));
                    f.delete();
                    // The record is removed even if either file delete fails, since File.delete
                    // reports failure only by returning false.
                    videoDb.deleteExportVideo(videos.get(i).getId());
                }
            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (!result.equals("error")) {
                if (actionMode != null)
                    actionMode.finish();
                loadVideos();
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Deleting...Please wait");
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }
    }

    /**
     * Hides the videos chosen in VideoPickerActivity: each is passed to getVideoLock, and only
     * after that succeeds is the original deleted and its MediaStore row removed.
     */
    public class ImportSecureVideo extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... params) {

            // Reads the picker's static selection list, which onPostExecute clears after the
            // import.
            for (int i = 0; i < VideoPickerActivity.mSelectedVideo.size(); i++) {
                try {
                    // The index i is passed along with each path, and a failure on one video is
                    // logged and leaves its original in place, so the rest of the list is still
                    // processed.
                    fileManager.getVideoLock(
                            VideoPickerActivity.mSelectedVideo.get(i),
                            VideoFileManager.FolderName, i);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Reached only when getVideoLock did not throw, so a failed video keeps its
                // original file.
                File f = new File(VideoPickerActivity.mSelectedVideo.get(i));
                // Delete the original file and remove it from the media store
                f.delete();
                // Single quotes are doubled to fit inside the SQL string literal, so "it's.mp4"
                // becomes 'it''s.mp4'; Images.Media.DATA and Video.Media.DATA are the same column,
                // both coming from MediaStore.MediaColumns.
                context.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "='"
                                + VideoPickerActivity.mSelectedVideo.get(i).replaceAll("'", "''")
                                + "'", null);

            }
            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (!result.equals("error")) {
                // Clearing stops a later picker result from importing the same paths again.
                VideoPickerActivity.mSelectedVideo.clear();
                loadVideos();
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Importing...Please wait");
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }
    }

    /**
     * Passes each checked video's stored path, original path and id to getUnlock, deletes its
     * thumbnail and unchecks it, then reloads the grid.
     */
    public class ExportSecureVideo extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... params) {
            // A new local manager hides the activity's fileManager field within this method.
            VideoFileManager fileManager = new VideoFileManager(context);
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                try {

                    if (adapter.itemChecked[i]) {
                        // A failure on one video is caught below, so the loop goes on with the
                        // remaining checked items.
                        fileManager.getUnlock(
                                videos.get(i).getVideoCurrentPath(),
                                videos.get(i).getVideoPath(),
                                videos.get(i).getId());
                        File f = new File(
                                VideoFileManager.thumbPath
                                        + videos.get(i)
                                        .getVideoCurrentPath()
                                        .substring(
                                                videos.get(i)
                                                        .getVideoCurrentPath()
                                                        .lastIndexOf("/") + 1));
                        f.delete();
                        // Unchecking marks the item as handled; items that threw stay checked
                        // until the mode ends.
                        adapter.itemChecked[i] = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return "valid";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (!result.equals("error")) {
                if (actionMode != null)
                    actionMode.finish();
                loadVideos();
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Exporting...Please wait");
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }

    }

    /**
     * Starts an import only for the picker started with request code 4 and only when its static
     * selection is non-empty; resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {
            if (VideoPickerActivity.mSelectedVideo.size() > 0) {
                ImportSecureVideo hideVideo = new ImportSecureVideo();
                hideVideo.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar Up button goes through onBackPressed, so it also empties the share folder.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes the copies in sharePath in the background and closes the screen without waiting for
     * it.
     */
    @Override
    public void onBackPressed() {
        // AsyncTask.execute uses the serial executor, so this cleanup runs after any play or share
        // copy task started earlier has finished.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(VideoFileManager.sharePath);
                if (folder.isDirectory()) {
                    String[] children = folder.list();

                    // Only direct entries are deleted; File.delete fails on a subfolder that is
                    // not empty.
                    for (String child : children) {
                        new File(folder, child).delete();
                    }
                }
            }
        });
        finish();
    }
}
