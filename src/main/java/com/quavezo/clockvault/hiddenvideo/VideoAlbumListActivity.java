/*
 * Grid of the video album names kept by AlbumStorage, with a button that adds a new name. The list
 * is reloaded in onResume and after each create or rename, each time with a new AlbumAdapter so
 * the counts change as well. Tapping a cell stores the album in the static
 * VideoFileManager.FolderName and also passes it as an extra to HiddenVideoActivity.
 */
package com.quavezo.clockvault.hiddenvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.quavezo.clockvault.R;
import com.quavezo.clockvault.util.AppConstants;
import com.quavezo.clockvault.video.adapter.AlbumAdapter;
import com.quavezo.clockvault.video.util.AlbumStorage;
import com.quavezo.clockvault.video.util.VideoFileManager;

import java.util.List;

/**
 * The video albums, as AlbumListActivity lists the photo albums. Tapping one opens
 * HiddenVideoActivity for it.
 */
public class VideoAlbumListActivity extends AppCompatActivity {

    GridView folderGrid;
    /**
     * Replaced by every loadFolders call; the click listener reads this field, so it indexes the
     * list the grid shows now.
     */
    List<String> folderNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album_list);
        folderGrid = findViewById(R.id.gridVideoFolder);
        // Set once here; loadFolders only swaps the adapter, so this listener stays in place
        // across reloads.
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The album goes into the shared static as well as into the intent extra.
                VideoFileManager.FolderName = folderNames.get(position);
                Intent intent = new Intent(VideoAlbumListActivity.this, HiddenVideoActivity.class);
                intent.putExtra(AppConstants.FOLDER_NAME, folderNames.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.fabAddVideoFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom view exists only after show(), so the lookups below come after it.
                final AlertDialog dialog = new AlertDialog.Builder(VideoAlbumListActivity.this)
                        .setTitle("Create Album").setView(R.layout.layout_create_album).create();
                dialog.show();
                final EditText text = dialog.findViewById(R.id.editAlbumName);
                dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name keeps the dialog open with an error; any other text, even
                        // a name already listed, is appended.
                        if (text.getText().toString().isEmpty()) {
                            text.setError("Required Field");
                            text.requestFocus();
                            return;
                        }
                        // Reads the stored list, appends to it and writes it back, so the new
                        // album appears last in the grid.
                        List<String> albums = AlbumStorage.getAlbumVideo(VideoAlbumListActivity.this);
                        albums.add(text.getText().toString());
                        AlbumStorage.saveAlbumVideo(VideoAlbumListActivity.this, albums);
                        dialog.dismiss();
                        loadFolders();
                    }
                });
            }
        });
    }

    /**
     * Reading from storage rather than from the old list picks up names changed by the adapter's
     * rename. The adapter is rebuilt rather than notified of the change.
     */
    private void loadFolders() {
        folderNames = AlbumStorage.getAlbumVideo(this);
        AlbumAdapter adapter = new AlbumAdapter(this, folderNames);
        adapter.setCallback(new AlbumAdapter.AlbumChangeCallback() {
            @Override
            public void onAlbumChanged() {
                loadFolders();
            }
        });
        folderGrid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the grid on return from
        // HiddenVideoActivity. folderNames is null until this first runs.
        loadFolders();
    }
}
