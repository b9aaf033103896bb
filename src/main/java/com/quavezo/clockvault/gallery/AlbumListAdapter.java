/*
 * Grid adapter for the photo albums. The names come from the list passed in, and each cell asks
 * the vault database for that album's photos to get its count and its cover. The dots menu on a
 * cell opens a rename dialog. A confirmed rename first moves every photo row to the new name, then
 * replaces the name in the stored album list, and finally calls the callback so the owner can
 * rebuild the grid from fresh data.
 */
package com.quavezo.clockvault.gallery;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.photo.model.HiddenPhoto;
import com.quavezo.clockvault.util.SharedPrefsHelper;
import com.quavezo.clockvault.util.VaultDatabaseHelper;
import com.quavezo.clockvault.video.model.ActionItem;
import com.quavezo.clockvault.video.view.ActionPopup;

import java.util.List;

/**
 * AlbumListActivity's album grid: each cell shows "name (count)" with the album's first photo,
 * and its menu renames the album.
 */
public class AlbumListAdapter extends BaseAdapter {

    /**
     * Called after a rename is saved, so the owner can reload the names and set a new adapter.
     */
    public interface AlbumChangeCallback {
        void onAlbumChanged();
    }

    private final Context context;
    private final List<String> folderNames;
    private final VaultDatabaseHelper database;
    /**
     * Optional; while null, renames are still saved but nobody is told.
     */
    private AlbumChangeCallback callback;

    public AlbumListAdapter(Context context, List<String> folderNames) {
        this.context = context;
        this.folderNames = folderNames;
        this.database = new VaultDatabaseHelper(context);
    }

    public void setCallback(AlbumChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return folderNames.size();
    }

    @Override
    public Object getItem(int position) {
        return folderNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an album's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Reuses a recycled cell when one is given; every field below is set again, so nothing
        // from the album it showed before is left on it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_folder, parent, false);
        }
        ImageView image = view.findViewById(R.id.imgPhoto);
        // One database query runs each time a cell is bound, on the calling thread. The size of
        // the result is the count in the label and its first entry is the cover.
        List<HiddenPhoto> photos = database.getHidePhotoDetail(folderNames.get(position));
        if (photos.size() > 0) {
            // Loads the vault copy's path, not the original; the placeholder shows while the load
            // runs.
            Glide.with(context).load(photos.get(0).getImgCurrentPath()).placeholder(R.drawable.placeholder).into(image);
        } else {
            image.setImageResource(R.drawable.placeholder);
        }
        ((TextView) view.findViewById(R.id.txtFolderName)).setText(folderNames.get(position) + " (" + photos.size() + ")");
        // A new listener is set on every bind and captures this position, so a recycled cell's
        // menu acts on the album it shows now.
        view.findViewById(R.id.dots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                ActionPopup menu = new ActionPopup(context, 1);
                // The menu has a single item, so the click handler ignores pos and actionId.
                menu.addActionItem(new ActionItem(1, "Rename", null));
                menu.setOnActionItemClickListener(new ActionPopup.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {
                        showRenameDialog(folderNames.get(position));
                    }
                });
                menu.show(anchor);
            }
        });
        return view;
    }

    /**
     * The dialog is shown before findViewById because its custom view exists only after show(). It
     * reuses the create-album layout and relabels the create button.
     */
    private void showRenameDialog(final String oldName) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Rename Album")
                .setView(R.layout.layout_create_album).create();
        dialog.show();
        final EditText name = dialog.findViewById(R.id.editAlbumName);
        Button rename = dialog.findViewById(R.id.btnCreate);
        name.setText(oldName);
        rename.setText("Rename");
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = name.getText().toString();
                // Empty input keeps the dialog open, with the error shown on the field.
                if (newName.isEmpty()) {
                    name.setError("Required Field");
                    name.requestFocus();
                    return;
                }
                renameAlbum(oldName, newName);
                dialog.dismiss();
                if (callback != null) {
                    callback.onAlbumChanged();
                }
            }
        });
    }

    /**
     * Album names live in two stores, the photo rows in the database and the album list in
     * preferences, and both are changed so the counts and the grid agree. Example: renaming Trip
     * to Beach with 3 photos runs 3 row updates. The list entry at Trip's index then becomes
     * Beach, so the album keeps its place in the grid.
     */
    private void renameAlbum(String oldName, String newName) {
        for (HiddenPhoto photo : database.getHidePhotoDetail(oldName)) {
            database.updateFolderImage(newName, photo.getId());
        }
        List<String> albums = SharedPrefsHelper.getAlbumImage(context);
        albums.set(albums.indexOf(oldName), newName);
        SharedPrefsHelper.saveAlbumImage(context, albums);
    }
}
