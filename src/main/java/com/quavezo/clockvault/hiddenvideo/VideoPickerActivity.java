/*
 * Video picker that reads every video from MediaStore, newest first, and shows them in a grid
 * where each tap toggles a selection. The selection is kept in the static mSelectedVideo, shared
 * with the caller instead of returned as a result. Each VideoItem's isSelected flag mirrors
 * whether its path is in that list, so the overlay can be drawn from the flag. Done finishes with
 * the list kept; Back empties it first.
 */
package com.quavezo.clockvault.hiddenvideo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.video.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's videos. Taps select and unselect; Done closes and leaves the chosen paths
 * in the static mSelectedVideo for HiddenVideoActivity, Back discards them.
 */
public class VideoPickerActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; loadVideos marks videos whose paths are already in it
     * as selected. Only Back empties it here.
     */
    public static ArrayList<String> mSelectedVideo = new ArrayList<>();
    GridView videoGrid;
    VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        videoGrid = findViewById(R.id.gridVideo);
        adapter = new VideoAdapter(loadVideos());
        videoGrid.setAdapter(adapter);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem video = adapter.getItem(position);
                // Flag and list change together, so the overlay and the result agree; tapping one
                // video twice adds its path and then removes it.
                video.isSelected = !video.isSelected;
                if (video.isSelected) {
                    mSelectedVideo.add(video.path);
                } else {
                    // Removes the path by string equality.
                    mSelectedVideo.remove(video.path);
                }
                // Redraws every cell so the selected overlay follows the flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private List<VideoItem> loadVideos() {
        List<VideoItem> videos = new ArrayList<>();
        // The loop below reads columns by index, so this order (id, name, path, size) must match
        // the indexes 0 to 3 passed to getLong and getString.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
        // Sorted newest first by DATE_ADDED; a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(2);
            videos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), path,
                    mSelectedVideo.contains(path), cursor.getLong(3)));
        }
        cursor.close();
        return videos;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back throws away the whole shared selection, including any paths kept from an earlier Done.
     */
    @Override
    public void onBackPressed() {
        mSelectedVideo.clear();
        finish();
    }

    class VideoAdapter extends ArrayAdapter<VideoItem> {

        VideoAdapter(List<VideoItem> videos) {
            // Resource 0 is never used, because getView inflates its own layout.
            super(VideoPickerActivity.this, 0, videos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_grid_video, parent, false);
            }
            VideoItem video = getItem(position);
            // Set in both states, since a recycled cell may still show the previous item's
            // overlay.
            convertView.findViewById(R.id.selectedLayout).setVisibility(video.isSelected ? View.VISIBLE : View.GONE);
            Glide.with(VideoPickerActivity.this).load(video.path).placeholder(R.drawable.placeholder)
                    .into((ImageView) convertView.findViewById(R.id.thumbnail_image));
            return convertView;
        }
    }
}
