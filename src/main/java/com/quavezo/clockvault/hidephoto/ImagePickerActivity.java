/*
 * Lets the user pick device images, one album at a time, into the static mSelectedImages list. On
 * start it lists each image bucket that has an existing file, and tapping a bucket replaces the
 * list with a grid of that bucket's images, newest first. Tapping a grid image toggles it in the
 * selection, which updates the counter title, the horizontal strip of selected thumbnails and the
 * grid overlays together. Back from the grid returns to the album list. Back from the list clears
 * the selection and closes, while Done closes and keeps the static selection filled.
 */
package com.quavezo.clockvault.hidephoto;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.gallery.FolderListAdapter;
import com.quavezo.clockvault.gallery.SelectedImageAdapter;
import com.quavezo.clockvault.photo.model.FolderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePickerActivity extends AppCompatActivity {

    RecyclerView selectedRecycler;
    FrameLayout selectedContainer;
    TextView selectedTitle;
    /**
     * Static, so it outlives this activity. In this file only back from the album list clears it.
     */
    public static ArrayList<String> mSelectedImages = new ArrayList<>();
    ImageGalleryAdapter gridAdapter;
    View rootView;
    FolderListAdapter albumAdapter;
    SelectedImageAdapter selectedAdapter;
    GridView imageGrid;
    ListView albumList;
    protected Toolbar toolbar;
    /**
     * Bucket id, bucket name and file path. loadAlbums reads them by these indexes, and
     * getImagesFromGallery uses the same projection.
     */
    private final String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA} ;
    /**
     * Filled by loadAlbums. Index i matches row i of the album list, which the album click
     * listener relies on.
     */
    private ArrayList<FolderItem> albums;
    /**
     * Set on an album tap and used as the bucket-name filter in getImagesFromGallery, so it must
     * be assigned before that query runs.
     */
    String selectedAlbumName = "";
    int selectedCount = 0;


    private void bindViews() {
        albumList = findViewById(R.id.list);
        rootView = findViewById(R.id.view_root);
        imageGrid = findViewById(R.id.gallery_grid);
        selectedTitle = findViewById(R.id.tv_selected_title);
        selectedRecycler = findViewById(R.id.rc_selected_photos);
        selectedContainer = findViewById(R.id.view_selected_photos_container);
    }

    private void setClickListeners(){
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String path = gridAdapter.getItem(position);
                addImage(path);
                gridAdapter.notifyDataSetChanged();
            }
        });
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Swaps the album list for the image grid. onBackPressed reverses this swap.
                imageGrid.setVisibility(View.VISIBLE);
                albumList.setVisibility(View.GONE);
                selectedAlbumName = albums.get(i).getName();
                // Buckets are matched by display name, not id, so two buckets with the same name
                // show their images together in one grid.
                List<String> images = getImagesFromGallery(ImagePickerActivity.this.getApplicationContext());
                gridAdapter = new ImageGalleryAdapter(getApplicationContext(), images);
                imageGrid.setAdapter(gridAdapter);
            }
        });
    }


    /**
     * Scans all external images once and keeps one FolderItem per bucket id. The thumbnail is the
     * first row of that bucket whose file exists. Example: rows (bucket 7, a.jpg missing), (7,
     * b.jpg present) and (7, c.jpg) give one item for bucket 7 with b.jpg.
     */
    private void loadAlbums() {
        Cursor cursor = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, null);

        // A null cursor returns early and leaves albums as it was.
        if (cursor == null) {
            return;
        }

        Collection<FolderItem> folderItems = new ArrayList<>(cursor.getCount());
        Set<Long> albumKeys = new HashSet<>();
        if (cursor.moveToFirst()) {
            do {
                long bucketIdValue = cursor.getLong(cursor.getColumnIndex(columns[0]));
                String bucketNameValue = cursor.getString(cursor.getColumnIndex(columns[1]));
                String thumbnailValue = cursor.getString(cursor.getColumnIndex(columns[2]));
                if (!albumKeys.contains(bucketIdValue)) {
                    // The bucket id is recorded only together with an existing file, so a bucket
                    // whose rows all point to missing files gets no entry.
                    if (new File(thumbnailValue).exists()) {
                        folderItems.add(new FolderItem(bucketNameValue, thumbnailValue));
                        albumKeys.add(bucketIdValue);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }

        // The list is refilled in place rather than replaced, so an adapter already holding it
        // sees the new contents.
        this.albums.clear();
        this.albums.addAll(folderItems);
    }

    private void setupSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectedRecycler.setLayoutManager(layoutManager);
        // Puts an 8 dp gap to the right of each selected thumbnail except the last.
        selectedRecycler.addItemDecoration(new SpacesItemDecoration(dpToPx(getApplicationContext(),8),SpacesItemDecoration.TYPE_HORIZONTAL));
        selectedRecycler.setHasFixedSize(true);
        selectedAdapter = new SelectedImageAdapter(getApplicationContext(), R.mipmap.cancel_img, this);
        selectedAdapter.updateItems(mSelectedImages);
        selectedRecycler.setAdapter(selectedAdapter);
        // The counter goes on from the selections that outlived an earlier picker.
        selectedCount = mSelectedImages.size();
    }

    private void setupAlbumList() {
        loadAlbums();
        albumAdapter = new FolderListAdapter(getApplicationContext(), albums, R.layout.photo_snippet_list_row,2);
        albumList.setAdapter(albumAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_image_picker);
        // bindViews runs first because each later step uses its views. Listeners are set last,
        // once both adapters exist.
        bindViews();
        setupAlbumList();
        setupSelectedList();
        setClickListeners();
    }

    /**
     * Tapping a path that is already selected removes it instead, so the same path is never added
     * twice.
     */
    public void addImage(String imagePath) {
        if (containsImage(imagePath)) {
            removeImage(imagePath);
            return;
        }
        mSelectedImages.add(imagePath);
        // selectedCount starts at the number of selections already in mSelectedImages.
        selectedCount = selectedCount + 1;
        selectedTitle.setText(selectedCount + " selectes images");
        selectedAdapter.updateItems(mSelectedImages);

        gridAdapter.notifyDataSetChanged();
        // Scrolls the strip to the newly added thumbnail at the end.
        selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
    }

    public boolean containsImage(String imagePath) {
        return mSelectedImages.contains(imagePath);
    }

    @Override
    public void onBackPressed() {
        // At the album list, back ends picking and discards the selection. At the grid, it only
        // returns to the album list.
        if(albumList.getVisibility() == View.VISIBLE) {
            mSelectedImages.clear();
            finish();
        }else{
            albumList.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_done:
                // Done closes without clearing mSelectedImages, then falls through to the
                // superclass result.
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void removeImage(String imagePath) {
        // The counter drops by one and the title is rewritten before the path leaves the list. The
        // grid overlays and the strip are then refreshed from the list.
        selectedCount = selectedCount - 1;
        selectedTitle.setText(selectedCount + " selectes images");
        mSelectedImages.remove(imagePath);
        gridAdapter.notifyDataSetChanged();
        selectedAdapter.updateItems(mSelectedImages);

    }

    /**
     * Grid adapter over file paths. Each cell shows the image and an overlay while the path is in
     * mSelectedImages.
     */
    public class ImageGalleryAdapter extends ArrayAdapter<String> {

        Context context;

        public ImageGalleryAdapter(Context context,  List<String> images) {
            super(context, 0, images);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View view = convertView;
            ViewHolder holder;
            // A new cell inflates the layout and stores a ViewHolder in its tag. A recycled cell
            // reuses the holder from its tag.
            if (convertView == null) {

                view = LayoutInflater.from(getContext()).inflate(R.layout.photo_adapter_grid_image, null);
                holder = new ViewHolder(view);

                view.setTag(holder);

            } else {

                holder = (ViewHolder) view.getTag();
            }
            String path = getItem(position);
            // The overlay is set on every bind because a recycled cell still has the previous
            // path's overlay state.
            if(containsImage(path)) {

                holder.selectedOverlay.setVisibility(View.VISIBLE);
            }else{
                holder.selectedOverlay.setVisibility(View.GONE);
            }

            // Glide is skipped when the recycled holder already shows this path, so
            // notifyDataSetChanged after each tap does not reload every thumbnail.
            if (holder.path == null || !holder.path.equals(path)) {
                Glide.with(context).load(path).placeholder(R.drawable.placeholder).into(holder.thumbnail);
                holder.path = path;
            }
            return view;
        }
    }

    class ViewHolder {

        ImageView thumbnail;
        LinearLayout selectedOverlay;
        /**
         * The path last loaded into thumbnail. getView compares it against the next path.
         */
        String path;

        public ViewHolder(View view) {
            thumbnail = view.findViewById(R.id.thumbnail_image);
            selectedOverlay = view.findViewById(R.id.selectedLayout);
        }
    }

    /**
     * Returns the file paths of images whose bucket display name equals selectedAlbumName, newest
     * DATE_ADDED first. Any exception is printed, and the paths read so far are returned, which
     * may be an empty list.
     */
    public List<String> getImagesFromGallery(Context context){
        List<String> allImage = new ArrayList<>();

        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",new String[]{selectedAlbumName},MediaStore.Images.Media.DATE_ADDED+" DESC");
            while (cursor.moveToNext()) {
                allImage.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on both the normal path and the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allImage;
    }



    /**
     * Multiplies by the system display density and truncates toward zero. Example: 8 dp at density
     * 1.3 gives 10.4, which becomes 10 px.
     */
    public int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Adds a fixed gap after each item. The gap goes below items in vertical mode and to their
     * right in horizontal mode.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public static final int TYPE_VERTICAL = 0;
        public static final int TYPE_HORIZONTAL = 1;
        private int spacing;
        private int mode;
        private int lastIndex = -1;

        public SpacesItemDecoration(int spacing, int mode) {
            if (mode != TYPE_HORIZONTAL && mode != TYPE_VERTICAL) {
                new RuntimeException("mode have to  TYPE_VERTICAL or TYPE_VERTICAL");
                return;
            }
            this.spacing = spacing;
            this.mode = mode;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // no spacing after the last item
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                return;
            }
            if (mode == TYPE_VERTICAL) {
                outRect.bottom = spacing;

            } else {
                outRect.right = spacing;

            }
        }
    }

}
