/*
 * Shows the device's photos or videos, chosen by the "which" extra, as a grid of folders grouped
 * by parent directory. loadImages queries the MediaStore on a background thread and fills
 * imagesByFolder, then sends message 1 to loadHandler. On the main thread, the handler turns the
 * map into FolderInfo entries and sets the grid adapter. Tapping a folder opens ListImageActivity
 * with that folder's paths, and an OK result from it reloads everything and passes OK back to this
 * activity's caller.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivanix.photo.vault.photovault.R;
import com.crashlytics.android.Crashlytics;

import app.gallery.FolderGridAdapter;
import app.gallery.FolderInfo;
import app.gallery.GaTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryActivity extends AppCompatActivity{
	/**
	 * Static and rewritten on each onCreate to the photo or video label, which is used as the
	 * analytics category for folder taps.
	 */
	public static String pageTitle = "图片库界面";
	/**
	 * Filled with a folder's paths when putting them into the intent throws; the data extra is
	 * then removed before the retry.
	 */
	public static ArrayList<String> sharedPaths=new ArrayList<>();
	private FolderGridAdapter gridAdapter;
	private ProgressDialog loadingDialog;

	private GridView gridView;

	private String folderPath;

	/**
	 * Maps a folder name to its file paths. The loader thread writes it and the main thread reads
	 * it after message 1. It is keyed only by the folder's own name, so same-named folders under
	 * different parents share one entry.
	 */
	private HashMap<String, List<String>> imagesByFolder = new HashMap<String, List<String>>();
	private List<FolderInfo> folders = new ArrayList<FolderInfo>();

	private boolean isPhoto = false;
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// folders is rebuilt here, and grid click positions index into this list.
					// buildFolders returns null when no file was found.
					folders = buildFolders(imagesByFolder);

					gridAdapter = new FolderGridAdapter(ImageGalleryActivity.this, folders, gridView);

					gridView.setAdapter(gridAdapter);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);

		if ("photo".equals(getIntent().getStringExtra("which"))) {
			isPhoto = true;
			pageTitle = "图片库界面";
		} else {
			isPhoto = false;
			pageTitle = "视频库界面";
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		if (isPhoto) {
			toolbar.setTitle(R.string.title_activity_image_gallery);
		} else {
			toolbar.setTitle(R.string.title_video);
		}

		folderPath = getIntent().getStringExtra("path");
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		gridView = findViewById(R.id.main_grid);

		loadImages();
		gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
				// Looks up the paths by folder name, the same key the loader used.
				final List<String> data = imagesByFolder.get(folders.get(pos).getName());
				final Intent intent = new Intent(view.getContext(), ListImageActivity.class);

				intent.putExtra("toolbar_name", folders.get(pos).getName());
				intent.putExtra("toolbar_count", folders.get(pos).getCount());
				intent.putExtra("isPhoto", isPhoto);
				intent.putExtra("path", folderPath);
				// If the path list cannot go in the intent, it goes into sharedPaths and the
				// activity is started without the data extra. The exception is still reported.
				try{
					intent.putStringArrayListExtra("data", (ArrayList<String>) data);
					startActivityForResult(intent, 0);

				}catch (Exception e){
					if(sharedPaths !=null){
						sharedPaths.clear();
					}
					sharedPaths.addAll(data);
					intent.removeExtra("data");
					startActivityForResult(intent, 0);

					Crashlytics.logException(e);
				}

				GaTracker.getInstance(ImageGalleryActivity.this).sendEventWithLabel(pageTitle,"点击","选择");

			}
		});

	}

	/**
	 * Does nothing unless external storage is mounted, so in that case there is no dialog and no
	 * message 1.
	 */
	private void loadImages() {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		loadingDialog = ProgressDialog.show(ImageGalleryActivity.this, getResources().getString(R.string.progress_dlg_title), getResources().getString(R.string.progress_dlg_loading));

		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentResolver mContentResolver = getContentResolver();

				Cursor mCursor;
				// Photos are limited to four MIME types, and both queries sort by modification
				// date ascending. Walking from the last row backward therefore visits the newest
				// files first, so each folder's first path is its newest file.
				if(isPhoto) {
					mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"},
							MediaStore.Images.Media.DATE_MODIFIED);
				}else {
					mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
							null, null, MediaStore.Video.Media.DATE_MODIFIED);
				}

				// An empty or missing result skips the walk, but message 1 is still sent after the
				// cursor is closed.
				if (mCursor != null && mCursor.getColumnCount() != 0 && mCursor.getCount() > 0) {
					mCursor.moveToLast();
					try {
						do {
							String path = "";
							if (isPhoto) {
								// A null DATA column skips just this row.
								if (mCursor.isNull(mCursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
									continue;
								}
								path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

							} else {
								if (mCursor.isNull(mCursor.getColumnIndex(MediaStore.Video.Media.DATA))) {
									continue;
								}
								path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
							}
							if (path == null) {
								continue;
							}
							File p = new File(path);
							if (p != null && p.exists() && p.getParentFile() != null) {
								String folderName = p.getParentFile().getName();
								if (!imagesByFolder.containsKey(folderName)) {
									List<String> imageList = new ArrayList<String>();
									imageList.add(path);
									imagesByFolder.put(folderName, imageList);
								} else {
									List<String> imageList = imagesByFolder.get(folderName);
									imageList.add(path);
								}
							} else {
								// Rows whose file is gone or has no parent directory are deleted
								// from the table that was read.
								mContentResolver.delete(isPhoto ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
							}
						} while (mCursor != null && mCursor.moveToPrevious());
					} catch (IllegalStateException e) {
						// An IllegalStateException ends the walk early, and the folders collected
						// so far are still shown.
						Crashlytics.logException(e);
					}
				}
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
				loadHandler.sendEmptyMessage(1);
			}
		}).start();

	}


	/**
	 * Makes one FolderInfo per map entry, taking the count from the list size and the cover from
	 * the first path. The order follows HashMap iteration, not date.
	 */
	private List<FolderInfo> buildFolders(HashMap<String, List<String>> imagesByFolder) {

		if (imagesByFolder.size() == 0)
			return null;
		List<FolderInfo> folders = new ArrayList<>();

		for (Map.Entry<String, List<String>> entry : imagesByFolder.entrySet()) {
			FolderInfo folder = new FolderInfo();
			String name = entry.getKey();
			List<String> images = entry.getValue();
			folder.setName(name);
			folder.setCount(images.size());
			folder.setCover(images.get(0));
			folders.add(folder);

		}

		return folders;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode== Activity.RESULT_OK){
			// A fresh map is needed because loadImages appends to the existing one; reusing it
			// would list every file twice.
			imagesByFolder = new HashMap<>();
			loadImages();
			setResult(Activity.RESULT_OK);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so the superclass never handles a menu selection.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Dismisses the dialog if the screen stops mid-load. Because the field is nulled here,
		// loadHandler's null check skips a second dismiss.
		if (loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
