/*
 * Shows one grid or list cell per album name, with the name, the album's video count and a
 * thumbnail of its first video, and a dots button that opens a Rename, Delete or Unlock all popup.
 * Each cell queries VideoDatabase by album name when it is drawn. Each popup action starts an
 * AsyncTask that receives the cell position as a string. That task shows a progress dialog, works
 * on the database, files and the stored album-name list off the UI thread, and then notifies the
 * AlbumChangeCallback so the owner can reload.
 */
package com.quavezo.clockvault.video.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavezo.clockvault.R;
import com.quavezo.clockvault.video.model.ActionItem;
import com.quavezo.clockvault.video.model.AlbumVideoInfo;
import com.quavezo.clockvault.video.view.ActionPopup;
import com.quavezo.clockvault.video.util.AlbumStorage;
import com.quavezo.clockvault.video.util.VideoDatabase;
import com.quavezo.clockvault.video.util.VideoFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<String> folderNames;
	public int res;
	/**
	 * Shared by all three tasks; each task overwrites these lists with fresh query or storage
	 * results before it reads them.
	 */
	List<AlbumVideoInfo> folderVideos=new ArrayList<>();
	List<String> albumVideoNames=new ArrayList<>();
	/**
	 * Built once in the constructor from the adapter's context and reused by getView and every
	 * task.
	 */
	VideoDatabase database;VideoFileManager unlocker;
	ByteArrayOutputStream bytearrayoutputstream;
	private AlbumChangeCallback callback;


	/**
	 * The name list is kept by reference, so the count and labels follow any later changes the
	 * caller makes to it.
	 */
	public AlbumAdapter(Context context, List<String> folderNames) {
		this.database=new VideoDatabase(context);
		this.unlocker=new VideoFileManager(context);
		this.context = context;
		this.folderNames = folderNames;
		// The inflater is fetched here once so getView does not look it up for every cell.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bytearrayoutputstream = new ByteArrayOutputStream();
	}

	@Override
	public int getCount() {
		return this.folderNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the album name, so callers needing
		// the name must index folderNames.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the cell's three child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder
	{
		public ImageView image;
		public TextView text;
		public LinearLayout dots;
	}

	/**
	 * Its null initializer runs before the constructor body, so the inflater assigned in the
	 * constructor is kept despite this declaration appearing later in the class.
	 */
	private LayoutInflater inflater = null;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null view means no recycled row is available, so a fresh layout is inflated and its
		// holder is attached as the tag.
		if(view==null)
		{ view = inflater.inflate(R.layout.layout_folder, null);
			viewHolder = new ViewHolder();
			viewHolder.text = view.findViewById(R.id.txtFolderName);
			viewHolder.image = view.findViewById(R.id.imgPhoto);
			viewHolder.dots = view.findViewById(R.id.dots);
			view.setTag(viewHolder);}
		else
			viewHolder = (ViewHolder) view.getTag();

		if(folderNames.size()<=0)
		{
			viewHolder.text.setText("No Data");
		}
		else
		{
			List<AlbumVideoInfo> videoInfos=database.getHideVideoDetail(folderNames.get(position));
			// With no videos in the album the cell falls back to the placeholder image.
			if (videoInfos.size() > 0) {
				// The thumbnail name is the last path segment of the first video's current path,
				// so a current path ending in /clip.mp4 gives thumbPath + "clip.mp4".
				File thumbnail = new File(VideoFileManager.thumbPath +
						videoInfos.get(0).getVideoCurrentPath()
								.substring(videoInfos.get(0).getVideoCurrentPath().lastIndexOf("/") + 1));
				if (thumbnail.exists()) {
					// The bitmap is decoded on the UI thread each time the cell is drawn.
					viewHolder.image.setImageBitmap(
							BitmapFactory.decodeFile(thumbnail.getAbsolutePath()));

				} else {
					viewHolder.image.setImageDrawable(ContextCompat
							.getDrawable(context, R.drawable.placeholder));
				}
			} else {
				viewHolder.image.setImageDrawable(ContextCompat
						.getDrawable(context, R.drawable.placeholder));
			}

			// For example, an album named Trips holding 3 videos is labelled "Trips (3)".
			viewHolder.text.setText(folderNames.get(position)+" ("+videoInfos.size()+")");
		}
		viewHolder.dots.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The numeric ids 1, 2 and 3 are what onItemClick switches on, so they must stay
				// in step with the checks below.
				final ActionItem renameAction, deleteAction,exportAction;
				renameAction = new ActionItem(1, "Rename", null);
				deleteAction = new ActionItem(2, "Delete", null);
				exportAction = new ActionItem(3, "Unlock all", null);
				final ActionPopup quickAction = new ActionPopup(context, 1);
				quickAction.addActionItem(renameAction);
				quickAction.addActionItem(deleteAction);
				quickAction.addActionItem(exportAction);
				quickAction.show(view);
				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new ActionPopup.OnActionItemClickListener() {

					@Override
					public void onItemClick(ActionPopup source, int pos, int actionId)
					{

						if(actionId==1) {
							AlertDialog alertDialog = new AlertDialog.Builder(context)
									.setTitle("Rename Album").setView(R.layout.layout_create_album).create();
							alertDialog.show();

							// These lookups come after show(), by which point the dialog content
							// from layout_create_album has been installed.
							final EditText edtAlbumName = alertDialog.findViewById(R.id.editAlbumName);
							Button btnCancel = alertDialog.findViewById(R.id.btnCancel);
							Button btnRename = alertDialog.findViewById(R.id.btnCreate);
							edtAlbumName.setText(folderNames.get(position));
							edtAlbumName.setSelection(edtAlbumName.getText().length());
							btnRename.setText("Rename");
							btnCancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									alertDialog.dismiss();
								}
							});
							btnRename.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {


									// An empty name keeps the dialog open and marks the field
									// instead of starting a rename.
									if (edtAlbumName.getText().toString().isEmpty()) {
										edtAlbumName.setError("Required Field");
										edtAlbumName.requestFocus();
									}
									else{
										// The album is passed by index, which the task resolves
										// against folderNames when it runs, so the list must not
										// be reordered in between.
										new RenameAlbumTask().execute(String.valueOf(position),edtAlbumName.getText().toString());
										edtAlbumName.setText("");
										alertDialog.dismiss();
									}
								}
							});
						}

						if(actionId==3)
						{
							// Unlock all starts at once, without a confirmation dialog.
							new ExportAlbumTask().execute(String.valueOf(position));
						}
						if(actionId==2) {

							AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);

							alertDialog.setMessage("Are you sure you want to delete this videos?");
							alertDialog.setPositiveButton("Yes", new
									DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											new DeleteAlbumTask().execute(String.valueOf(position));
										}
									});

							alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							// Not cancelable, so the user must pick Yes or No to close it.
							alertDialog.setCancelable(false);
							alertDialog.show();
						}





					}
				});

				quickAction.setOnDismissListener(new ActionPopup.OnDismissListener() {

					@Override
					public void onDismiss()
					{

					}
				});
			}
		});

		return view;
	}



	/**
	 * Called after rename, unlock-all and delete finish.
	 */
	public interface AlbumChangeCallback{

		public void onAlbumChanged();

	}

	/**
	 * Accepts null; every task checks for null before notifying.
	 */
	public void setCallback(AlbumChangeCallback callback) {
		this.callback = callback;
	}

	class RenameAlbumTask extends AsyncTask<String, Integer, String> {

		ProgressDialog progressDialog;

		/**
		 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
		 */
		protected String doInBackground(String... params) {

			return renameFolder(params);

		}
		/**
		 * runs on the UI thread after doInBackground(String...) method.
		 */
		protected void onPostExecute(String param) {

			onRenameFinished(param);
		}
		/**
		 * First moves every video row of the old album to the new name through updateFolderVideo.
		 * It then searches the stored album-name list for the first entry equal to the old name,
		 * stops there, and writes the list back. The list is saved even when no entry matched. It
		 * always returns "valid".
		 */
		protected String renameFolder(String ...params) {

			folderVideos=database.getHideVideoDetail(folderNames.get(Integer.parseInt(params[0])));
			albumVideoNames=AlbumStorage.getAlbumVideo(context);
				for (int i = 0; i < folderVideos.size(); i++) {


					  database.updateFolderVideo(params[1],folderVideos.get(i).getId());												}
				for (int i=0; i < albumVideoNames.size(); i++) {
					if(albumVideoNames.get(i).equals(folderNames.get(Integer.parseInt(params[0])))) {
						albumVideoNames.set(Integer.parseInt(params[0]), params[1]);
						break;
					}
				}

			AlbumStorage.saveAlbumVideo(context,albumVideoNames);
			return "valid";
		}

		/**
		 * The dialog created in onPreExecute is dismissed first. Because the result is never
		 * "error", the callback fires whenever one is set.
		 */
		protected void onRenameFinished(String param) {
			progressDialog.dismiss();
			if(!param.equals("error")) {
				if (callback != null) {
					callback.onAlbumChanged();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("Renaming...Please wait");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
	}

	class ExportAlbumTask extends AsyncTask<String, Integer, String> {

		ProgressDialog progressDialog;

		/**
		 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
		 */
		protected String doInBackground(String... params) {

			return exportVideos(params);

		}
		/**
		 * runs on the UI thread after doInBackground(String...) method.
		 */
		protected void onPostExecute(String param) {

			onExportFinished(param);
		}
		/**
		 * Calls getUnlock for each video of the album, passing the current path, the stored video
		 * path and the row id. The album-name list is not touched here.
		 */
		protected String exportVideos(String ...params) {
			folderVideos=database.getHideVideoDetail(folderNames.get(Integer.parseInt(params[0])));
			for(int i=0; i<folderVideos.size(); i++){
				unlocker.getUnlock(folderVideos.get(i).getVideoCurrentPath(),
						folderVideos.get(i).getVideoPath(),folderVideos.get(i).getId());

			}
			return "valid";
		}

		protected void onExportFinished(String param)
		{
			progressDialog.dismiss();
			if(!param.equals("error")) {
				if (callback != null) {
					callback.onAlbumChanged();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("Exporting...Please wait");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
	}

	class DeleteAlbumTask extends AsyncTask<String, Integer, String> {

		ProgressDialog progressDialog;

		/**
		 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
		 */
		protected String doInBackground(String... params) {

			return deleteVideos(params);

		}
		/**
		 * runs on the UI thread after doInBackground(String...) method.
		 */
		protected void onPostExecute(String param) {

			onDeleteFinished(param);
		}
		/**
		 * Deletes each video's file at its current path and then its database row by id. After
		 * that it removes the first stored album name equal to this album and saves the list. The
		 * name list is read before the videos are queried.
		 */
		protected String deleteVideos(String ...params) {
			File file;
			albumVideoNames=AlbumStorage.getAlbumVideo(context);
			folderVideos=database.getHideVideoDetail(folderNames.get(Integer.parseInt(params[0])));
			for(int i=0; i<folderVideos.size(); i++){

				file = new File(folderVideos.get(i).getVideoCurrentPath());
				file.delete();
				database.deleteExportVideo(folderVideos.get(i).getId());

			}
			// The loop stops after the first match, because removing an entry shifts the later
			// indices.
			for (int i=0; i < albumVideoNames.size(); i++) {
				if(albumVideoNames.get(i).equals(folderNames.get(Integer.parseInt(params[0])))) {
					albumVideoNames.remove(i);
					break;
				}
			}

			AlbumStorage.saveAlbumVideo(context,albumVideoNames);

			return "valid";
		}

		protected void onDeleteFinished(String param)
		{
			progressDialog.dismiss();
			if(!param.equals("error")) {
				if (callback != null) {
					callback.onAlbumChanged();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("Deleting...Please wait");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
	}
}
