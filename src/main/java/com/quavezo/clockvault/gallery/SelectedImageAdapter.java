/*
 * RecyclerView adapter for the strip of chosen images. The activity pushes its current selection
 * through updateItems, and each item loads its image with Glide. An item's close icon calls
 * ImagePickerActivity.removeImage with that item's path, so removal goes through the activity. The
 * strip itself changes only when updateItems is called again.
 */
package com.quavezo.clockvault.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.hidephoto.ImagePickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of picked images in ImagePickerActivity. Each item's close icon hands its path back to
 * the activity's removeImage.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.Holder> {

    private final Context context;
    private final int closeIconRes;
    private final ImagePickerActivity picker;
    /**
     * The adapter's own copy of the paths, so later changes to the caller's list show only after
     * the next updateItems.
     */
    private final List<String> paths = new ArrayList<>();

    public SelectedImageAdapter(Context context, int closeIconRes, ImagePickerActivity picker) {
        this.context = context;
        this.closeIconRes = closeIconRes;
        this.picker = picker;
    }

    public void updateItems(List<String> items) {
        paths.clear();
        paths.addAll(items);
        // Rebinds every item, since no diff of old and new items is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.photo_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener reports the path bound here, not one bound later after the
        // holder is recycled.
        final String path = paths.get(position);
        Glide.with(context).load(path).placeholder(R.drawable.placeholder).into(holder.image);
        holder.close.setImageResource(closeIconRes);
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.removeImage(path);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image, close;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imgSelected);
            close = view.findViewById(R.id.imgClose);
        }
    }
}
