/*
 * Shows the files of one gallery folder, rootPath plus the gallery's file name, in a three-column
 * grid. Loading, deleting, restoring files and deleting the whole folder each run as AsyncTasks on
 * a two-thread executor. Each task shows the shared progressDialog before it runs and dismisses it
 * on the main thread. addButton's visibility doubles as the edit-mode flag: hidden means editing
 * and selection is active. ImageGalleryActivity results (request 110) and EditGalleryActivity
 * results (request 100) flow back through onActivityResult. Changes return to the caller as
 * "OldEntity" on back, or as "Delete" after folder removal.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.dao.Gallery;
import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;

import app.gallery.AppUtils;
import app.gallery.DeviceFileUtils;
import app.gallery.GaTracker;
import app.gallery.GalleryFileAdapter;
import app.gallery.MediaFiles;
import app.gallery.PasswordDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the files of one gallery.
 */
public class WhichGalleryActivity extends AppCompatActivity {
    /**
     * What codes posted by the confirm dialogs; the handler maps each one to the task it starts.
     */
    private static int MSG_UNLOCK = 221;
    private static int MSG_DELETE = 222;
    private static int MSG_DELETE_GALLERY = 100;

    private GalleryFileAdapter adapter;
    private RecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Starts empty and is handed to the adapter at creation; LoadFilesTask later gives the adapter
     * its real list through setFiles.
     */
    private List<FileInfo> files = Collections.emptyList();
    private MenuItem editMenuItem;
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;
    /**
     * Up to two tasks can run at once; the pool is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private Intent intent;
    /**
     * Its visibility is read by toggleEditMode and GalleryTask.onResult to tell whether edit mode
     * is on.
     */
    public Button addButton;
    private LinearLayout toolbarMenuContainer;
    private ImageButton selectAllButton;
    private ImageButton unlockButton;
    private ImageButton deleteButton;
    /**
     * Both counts are reset and recomputed from the adapter's list on each refreshHeader call.
     */
    private int photoCount;
    private int videoCount;
    private String galleryPath;
    private Gallery gallery;

    /**
     * Created during construction on the main thread, so tasks are started from that thread's
     * looper as AsyncTask requires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UNLOCK) {
                new UnlockFilesTask(WhichGalleryActivity.this).executeOnExecutor(executor);
            } else if (msg.what == MSG_DELETE) {
                new DeleteFilesTask(WhichGalleryActivity.this).executeOnExecutor(executor);
            } else if (msg.what == MSG_DELETE_GALLERY) {
                new DeleteGalleryTask(WhichGalleryActivity.this).executeOnExecutor(executor);
            }
        }
    };

    /**
     * Set when EditGalleryActivity returns an updated entity, read by onBackPressed to return it,
     * and cleared by DeleteGalleryTask.
     */
    private boolean galleryChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitch_gallery);
        bindViews();
        initData();
        setListeners();
    }

    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> selected = adapter.getSelectionMap();
                // Everything counts as selected only if the map holds an entry for every item and
                // each entry is true. The map can hold false entries, so its size alone is not
                // enough. Example: 5 items and 5 true entries clear the selection; 5 items and 3
                // entries select all.
                if (adapter.getItemCount() == selected.size()) {
                    boolean allSelected = true;
                    for (Map.Entry<Integer, Boolean> entry : selected.entrySet()) {
                        if (!entry.getValue()) {
                            allSelected = false;
                            break;
                        }
                    }

                    if (allSelected) {
                        adapter.clearSelection();
                        GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面","点击","全不选");
                    } else {
                        adapter.selectAll();
                        GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面","点击","全选");
                    }
                } else {
                    //you select some images but not all
                    adapter.selectAll();
                    GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面","点击","全选");
                }
                adapter.notifyDataSetChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog appears only when something is selected; confirming posts
                // MSG_DELETE rather than starting the task directly.
                if (!adapter.getSelectedPositions().isEmpty()) {
                    //alert delete file
                    final PasswordDialog passwordDialog = new PasswordDialog(WhichGalleryActivity.this);
                    passwordDialog.setTitle(R.string.delete).setMessage(R.string.delete_alert);
                    passwordDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                        }
                    });

                    passwordDialog.setPositiveButton(R.string.done, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(MSG_DELETE);
                            passwordDialog.dismiss();
                        }
                    });

                    passwordDialog.show();
                }
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as delete, but confirming posts MSG_UNLOCK to restore the selected
                // files.
                if (!adapter.getSelectedPositions().isEmpty()) {
                    final PasswordDialog passwordDialog = new PasswordDialog(WhichGalleryActivity.this);
                    passwordDialog.setTitle(R.string.move_out).setMessage(R.string.move_out_multi);
                    passwordDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                        }
                    });

                    passwordDialog.setPositiveButton(R.string.done, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(MSG_UNLOCK);
                            passwordDialog.dismiss();
                        }
                    });

                    passwordDialog.show();
                }
            }
        });
        
    }

    /**
     * The caller must put a Gallery under "Entity", because gallery is dereferenced right after
     * this check.
     */
    private void initData() {
        intent = getIntent();
        if (getIntent().hasExtra("Entity")) {
            gallery = (Gallery) intent.getSerializableExtra("Entity");
        }
        collapsingToolbar.setTitle(gallery.getGalleryName());
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The gallery folder sits under rootPath. A gallery file name "trip" gives rootPath +
        // "/trip".
        galleryPath = AppUtils.RootDir.rootPath+"/"+gallery.getFileName();
        // The adapter starts with the empty list; LoadFilesTask, started at the end of this
        // method, fills it.
        adapter = new GalleryFileAdapter(this,files);
        gridLayoutManager = new GridLayoutManager(this, 3);


        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        new LoadFilesTask(this).executeOnExecutor(executor);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.whitch_gallery_menu, menu);
        // Kept so toggleEditMode can swap its icon. It stays null until the options menu has been
        // created.
        editMenuItem = menu.findItem(R.id.action_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
        } else if (id == R.id.action_edit) {
            toggleEditMode();
        }else if(id==R.id.action_more_edit){
            openEditGallery(gallery);
            GaTracker.getInstance(this).sendEventWithLabel("相册界面","点击","相册编辑");
        }else if(id==R.id.action_more_delete){
            showDeleteDialog();
        }

        // Returns false for every item, including the ones handled here.
        return false;
    }

    @Override
    public void onStop() {
        // Clears the field after dismissing, so a task finishing later sees null and skips its own
        // dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Already queued tasks still run after shutdown; new submissions are rejected.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For request 110 with data, "delete" or "unlock" selects the single returned file and
            // runs the matching task. With no data, the list is reloaded from disk.
            if (requestCode == 110) {
                if (data != null) {
                    String action = data.getStringExtra("action");
                    FileInfo fileInfo = data.getParcelableExtra("data");

                    if ("delete".equals(action)) {
                        adapter.selectFile(fileInfo);
                        new DeleteFilesTask(this).executeOnExecutor(executor);
                    } else if ("unlock".equals(action)) {
                        adapter.selectFile(fileInfo);
                        new UnlockFilesTask(this).executeOnExecutor(executor);
                    }
                } else {
                    new LoadFilesTask(this).executeOnExecutor(executor);
                }
            } else if (requestCode == 100) {
                if (data != null && data.hasExtra("OldEntity")) {
                     gallery = (Gallery) data.getSerializableExtra("OldEntity");
                     collapsingToolbar.setTitle(gallery.getGalleryName());
                     galleryChanged = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The updated entity is returned only if an edit happened; otherwise the result stays
        // unset.
        if (galleryChanged) {
            Intent intent = new Intent();
            intent.putExtra("OldEntity", gallery);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Restores the selected files out of the vault in the background, then drops them from the
     * grid.
     */
    public static class UnlockFilesTask extends GalleryTask {
        public UnlockFilesTask(WhichGalleryActivity activity) {
            super(activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void... params) {
            return unlockSelected();
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {
            onResult(result);
        }

        protected List<FileInfo> unlockSelected() {
            // Positions at or beyond the current list size are skipped, so stale selections cannot
            // index past the end.
            List<Integer> selected = activity.adapter.getSelectedPositions();

            List<FileInfo> files = Collections.emptyList();
            if (!selected.isEmpty()) {
                List<FileInfo> info = new ArrayList<FileInfo>();
                for (Integer position : selected) {
                    if (position < activity.adapter.getFiles().size()) {
                        info.add(activity.adapter.getFiles().get(position));
                    }
                }
                // Only the files that MediaFiles reports as restored are returned, and onResult
                // removes them from the adapter on the main thread.
                files = MediaFiles.restoreFiles(activity, info);
            }
            return files;
        }

        @Override
        protected void onResult(List<FileInfo> result) {
            // Restored files are removed before the base handling leaves edit mode and refreshes
            // the counts.
            activity.adapter.removeFiles(result);
            super.onResult(activity.files);

            GaTracker.getInstance(activity).sendEventWithLabel("相册界面", "点击", "解锁");
        }
    };

    /**
     * Deletes the selected files in the background; only the files that MediaFiles.deleteFiles
     * returns are removed from the adapter.
     */
    public static class DeleteFilesTask extends GalleryTask {
        public DeleteFilesTask(WhichGalleryActivity activity) {
            super(activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void... params) {
            return deleteSelected();
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {
            onResult(result);
        }

        protected List<FileInfo> deleteSelected() {
            List<Integer> selected = activity.adapter.getSelectedPositions();

            List<FileInfo> files = Collections.emptyList();
            if (!selected.isEmpty()) {
                List<FileInfo> info = new ArrayList<FileInfo>();
                for (Integer position : selected) {
                    // Same bounds check as in unlock: stale positions are dropped before the files
                    // are collected.
                    if (position < activity.adapter.getFiles().size()) {
                        info.add(activity.adapter.getFiles().get(position));
                    }
                }
                files = MediaFiles.deleteFiles(info);
            }
            return files;
        }

        @Override
        protected void onResult(List<FileInfo> result) {
            activity.adapter.removeFiles(result);
            super.onResult(result);

            GaTracker.getInstance(activity).sendEventWithLabel("相册界面", "点击", "删除");
        }
    };

    public static class LoadFilesTask extends GalleryTask {

        public LoadFilesTask(WhichGalleryActivity activity) {
            super(activity);
        }


        @Override
        protected List<FileInfo> doInBackground(Void... params) {
            return loadFiles();
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {
            onResult(result);
        }

        /**
         * Lists galleryPath off the main thread; the adapter is not touched here.
         */
        protected List<FileInfo> loadFiles() {
            final List<FileInfo> mediaFiles = MediaFiles.listFiles(activity.galleryPath);
            for (FileInfo fileInfo : mediaFiles) {
                System.out.println("date----------->"+fileInfo);
            }

            // The list is handed to the adapter later, in onResult on the main thread.
            return mediaFiles;
        }

        /**
         * Overrides the base handling without changing edit mode or selection; it only swaps the
         * data and refreshes the header.
         */
        @Override
        protected void onResult(List<FileInfo> result) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            activity.adapter.setFiles(result);
            activity.adapter.notifyDataSetChanged();

            activity.refreshHeader();

        }
    }

    /**
     * Shared base for the file tasks. It holds the activity, shows the progress dialog before
     * work, and on completion resets edit state.
     */
    public abstract static class GalleryTask extends AsyncTask<Void, Void, List<FileInfo>> {
        protected WhichGalleryActivity activity;

        public GalleryTask(WhichGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An IllegalStateException from showing the dialog is logged to Crashlytics and the
            // task runs without a dialog.
            try {
                Resources res = activity.getResources();
                activity.progressDialog = ProgressDialog.show(activity, res.getString(R.string.progress_dlg_title),
                        res.getString(R.string.progress_dlg_loading));
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {
            onResult(result);
        }

        /**
         * If edit mode is on (addButton hidden), toggleEditMode turns it off and clears the
         * selection. Otherwise the selection is just cleared. The header counts are then
         * recomputed.
         */
        protected void onResult(List<FileInfo> result) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            if (activity.addButton.getVisibility() != View.VISIBLE) {
                activity.toggleEditMode();
            } else {
                activity.adapter.setEditMode(false);
                activity.adapter.clearSelection();
                activity.adapter.notifyDataSetChanged();
            }

            activity.refreshHeader();

        }
    }

    /**
     * Removes the whole gallery folder and closes this screen with a "Delete" result.
     */
    public static class DeleteGalleryTask extends AsyncTask<Void, Void, Void> {

        protected WhichGalleryActivity activity;

        public DeleteGalleryTask(WhichGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return deleteDirectory();
        }

        @Override
        protected void onPreExecute() {
            Resources res = activity.getResources();
            activity.progressDialog = ProgressDialog.show(activity, res.getString(R.string.progress_dlg_title),
                    res.getString(R.string.progress_dlg_loading));
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleted(result);
        }

        /**
         * galleryChanged is cleared, and the result carries only the Delete flag, so the caller
         * does not also receive OldEntity.
         */
        protected void onDeleted(Void result) {
            super.onPostExecute(result);
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            Intent intent = new Intent();
            intent.putExtra("Delete", true);
            activity.galleryChanged = false;
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }

        protected Void deleteDirectory() {
            // Builds the same path as galleryPath, from the gallery's current file name.
            String dirPath = AppUtils.RootDir.rootPath+"/"+activity.gallery.getFileName();
            DeviceFileUtils.deleteRecursive(dirPath);
            return null;
        }
    }

    /**
     * The container takes addButton's visibility from before the switch. Entering edit mode (add
     * visible) shows the container; leaving (add invisible) hides it.
     */
    private void toggleEditMode() {
        toolbarMenuContainer.setVisibility(addButton.getVisibility());
        if (addButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.INVISIBLE);
            editMenuItem.setIcon(R.drawable.ic_check_24dp);
            adapter.setEditMode(true);

            GaTracker.getInstance(this).sendEventWithLabel("相册界面", "点击", "编辑");
        } else {
            addButton.setVisibility(View.VISIBLE);
            editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
            adapter.setEditMode(false);
            adapter.clearSelection();

            GaTracker.getInstance(this).sendEventWithLabel("相册界面", "点击", "取消编辑");
        }

        adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout);
        recyclerView = findViewById(R.id.recycler);
        addButton = findViewById(R.id.add);
        toolbarMenuContainer = findViewById(R.id.toolbar_menu_container);
        deleteButton = findViewById(R.id.delete);
        selectAllButton = findViewById(R.id.select_all);
        unlockButton = findViewById(R.id.unlock);
    }

    /**
     * A popup with photo and video options. Both start ImageGalleryActivity for request 110 with
     * "which" and the gallery path.
     */
    private void showPopupMenu(View v) {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.video_photo_popup_window, null);
        View photoView = popupWindowView.findViewById(R.id.photo_layout);
        final View videoView = popupWindowView.findViewById(R.id.video_layout);

        // The true argument makes the popup focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);



        // Returning false lets every touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.which_popup_window_background));

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WhichGalleryActivity.this, ImageGalleryActivity.class);
                intent.putExtra("which", "photo");
                intent.putExtra("path", galleryPath);
                startActivityForResult(intent, 110);

                GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面", "点击", "图片库");
                popupWindow.dismiss();
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WhichGalleryActivity.this, ImageGalleryActivity.class);
                intent.putExtra("which", "video");
                intent.putExtra("path", galleryPath);
                startActivityForResult(intent, 110);

                GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面", "点击", "视频库");
                popupWindow.dismiss();
            }
        });
        // Anchored below the add button and offset by dimension resources.
        popupWindow.showAsDropDown(v, (int) getResources().getDimension(R.dimen.which_popup_xoff), (int) getResources().getDimension(R.dimen.which_popup_yoff));
    }

    /**
     * Uses request 100, handled in onActivityResult. Without an entity the editor starts with no
     * "OldEntity" extra.
     */
    public void openEditGallery(Gallery entity) {
        Intent intent = new Intent(this, EditGalleryActivity.class);
        if (entity != null) {
            intent.putExtra("OldEntity", entity);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Confirming posts MSG_DELETE_GALLERY, which starts DeleteGalleryTask; cancelling only logs
     * the choice.
     */
    private void showDeleteDialog() {
        final PasswordDialog passwordDialog = new PasswordDialog(this);
        passwordDialog.setTitle(R.string.sure_delete);
        passwordDialog.setMessage(R.string.delete_dir_message);

        passwordDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面", "点击", "相册删除--否");
                passwordDialog.dismiss();
            }
        });
        passwordDialog.setPositiveButton(R.string.done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_DELETE_GALLERY);
                GaTracker.getInstance(WhichGalleryActivity.this).sendEventWithLabel("相册界面", "点击", "相册删除--是");
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * The header image is the first file in the adapter, or the placeholder drawable when the list
     * is empty or null. Files that are not photos count as videos, so 3 photos and 2 videos fill
     * the label with "3" and "2".
     */
    public void refreshHeader() {
        photoCount = 0;
        videoCount = 0;
        if (this.adapter.getFiles() != null && this.adapter.getFiles().size() > 0) {
            // Memory caching is skipped, so the header is reloaded from file or disk cache rather
            // than served from memory.
            Glide.with(this)
                    .load(Uri.fromFile(new File(this.adapter.getFiles().get(0).getPath())))
                    .centerCrop()
                    .placeholder(R.drawable.top)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) findViewById(R.id.imgv_top));

            for (FileInfo fileInfo : this.adapter.getFiles()) {
                if (fileInfo.isPhoto()) {
                    photoCount++;
                } else {
                    videoCount++;
                }
            }
        }else{
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.top))
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) findViewById(R.id.imgv_top));
        }

        TextView tv_num = findViewById(R.id.tv_num);
        tv_num.setText(String.format(getString(R.string.tv_number), "" + photoCount, "" + videoCount));

    }
}
