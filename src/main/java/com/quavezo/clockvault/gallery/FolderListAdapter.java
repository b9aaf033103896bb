/*
 * Adapter for the device's image albums shown while picking images. Each row gets the album's name
 * and a thumbnail that Glide loads from the album's representative path.
 */
package com.quavezo.clockvault.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.photo.model.FolderItem;

import java.util.ArrayList;

/**
 * The device's image albums in ImagePickerActivity: each row shows the album's name and
 * thumbnail. The last constructor argument is taken as given and not used.
 */
public class FolderListAdapter extends ArrayAdapter<FolderItem> {

    /**
     * Layout inflated for each new row; it must contain txtAlbumName and imgAlbumThumb.
     */
    private final int rowLayout;

    public FolderListAdapter(Context context, ArrayList<FolderItem> albums, int rowLayout, int unused) {
        // ArrayAdapter keeps the albums list itself, so getItem and getCount read from it.
        super(context, rowLayout, albums);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are filled in again in full, so no old name or image is left on them.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        FolderItem album = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtAlbumName)).setText(album.getName());
        Glide.with(getContext()).load(album.getThumbnailPath()).placeholder(R.drawable.placeholder)
                .into((ImageView) convertView.findViewById(R.id.imgAlbumThumb));
        return convertView;
    }
}
