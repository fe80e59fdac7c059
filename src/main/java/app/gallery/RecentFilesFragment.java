/*
 * Shows the device's media files in a three-column grid and moves the selected ones into a gallery
 * directory the user picks. Loading runs in RecentLoadTask on a two-thread executor owned by the
 * fragment. Each task's completion dismisses and clears the progress dialog kept in progressDialog
 * before touching the adapter. The lock button lets the user pick a gallery from the database and
 * posts its directory through a Handler message to moveFilesToGallery. That task moves the files
 * and removes the moved ones from the adapter, which holds both the file list and the checked
 * states.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.dao.DBHelper;
import com.brivanix.photo.vault.photovault.dao.Gallery;
import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentFilesFragment extends Fragment {

    /**
     * Base for loading tasks that reach into the fragment's fields, so a task must start only
     * after onActivityCreated has set activity and adapter.
     */
    public abstract static class BaseLoadTask extends AsyncTask<Void, Void, List<FileInfo>> {
        protected RecentFilesFragment fragment;

        public BaseLoadTask(RecentFilesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                // getResources throws IllegalStateException when the fragment is not attached;
                // that case is logged and the task carries on without a dialog.
                Resources resources = fragment.getResources();
                fragment.progressDialog = ProgressDialog.show(fragment.activity,
                        resources.getString(R.string.progress_dlg_title),
                        resources.getString(R.string.progress_dlg_loading));
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {
            onFilesLoaded(result);
        }

        /**
         * Dismisses and forgets the dialog only if it is still showing; subclasses override this
         * to also publish the result.
         */
        protected void onFilesLoaded(List<FileInfo> result) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        }
    }

    /**
     * Loads all media through MediaFiles and replaces the adapter's list with the result.
     */
    public static class RecentLoadTask extends BaseLoadTask {
        public RecentLoadTask(RecentFilesFragment fragment) {
            super(fragment);
        }

        /**
         * Runs on the worker thread. onFilesLoaded later hands the list to the adapter and redraws
         * it on the main thread.
         */
        protected List<FileInfo> queryFiles(Void... params) {
            return MediaFiles.getAllMedia(fragment.activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void[] params) {
            return queryFiles(params);
        }

        @Override
        protected void onFilesLoaded(List<FileInfo> result) {
            // Repeats the base dismissal instead of calling super, then hands the list to the
            // adapter.
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            // The whole grid is redrawn after the new list is set.
            fragment.adapter.setFiles(result);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Captured in onActivityCreated; the tasks read it through their fragment reference.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecentFilesAdapter adapter;
    /**
     * Shared by the load and move tasks; null whenever no dialog is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Empty list given to the adapter at setup; loaded files reach the adapter through setFiles
     * instead.
     */
    private List<FileInfo> files;

    /**
     * Two threads, so a load and a move can run at the same time; shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before the recycler view and the load task, which both use it.
        activity = getActivity();
        initRecyclerView();
        loadRecentFiles();
        bindClickListeners();
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles: only when every item has an entry and every entry is true
                // does it unselect all, otherwise it selects all; e.g. 5 items with 5 entries, one
                // of them false, selects all.
                HashMap<Integer, Boolean> postions = adapter.getCheckedStates();
                if (adapter.getItemCount() == postions.size()) {
                    boolean allChecked = true;
                    for (Map.Entry<Integer, Boolean> cell : postions.entrySet()) {
                        if (!cell.getValue()) {
                            allChecked = false;
                            break;
                        }
                    }
                    if (allChecked) {
                        adapter.unselectAll();
                        GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "全不选");
                    } else {
                        adapter.selectAll();
                        GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "全选");
                    }
                } else {
                    adapter.selectAll();
                    GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "全选");
                }
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no item is selected.
                if (!adapter.getSelectedPositions().isEmpty()) {//has selected
                    // With no galleries in the database, a snackbar asks for one instead of
                    // showing the picker.
                    final List<Gallery> galleries = DBHelper.getInstance(activity).findAllGallery();
                    if (galleries != null && galleries.size() != 0) {
                        final String[] galleryNames = new String[galleries.size()];
                        for (int i = 0; i < galleries.size(); i++) {
                            galleryNames[i] = galleries.get(i).getGalleryName();
                        }
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.DialogStyle);
                        // The first gallery is pre-checked, but the move starts only when the user
                        // taps an item.
                        builder.setTitle(R.string.single_gallery_select).setSingleChoiceItems(galleryNames, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // base directory of the gallery folders
                                        String dirPath = AppUtils.RootDir.rootPath + "/" + galleries.get(which).getFileName();
                                        // The path goes through the handler, which calls
                                        // moveFilesToGallery on the thread that created it.
                                        Message message = handler.obtainMessage();
                                        message.what = 123;
                                        message.obj = dirPath;
                                        handler.sendMessage(message);
                                        GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "加锁--弹窗--选择");
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "加锁--弹窗");
                    } else {
                        Snackbar.make(v, R.string.need_one_gallery, Snackbar.LENGTH_SHORT).show();
                        GaTracker.getInstance(getActivity()).sendEventWithLabel("最近", "点击", "加锁--相册:0");
                    }
                }
            }
        });
    }

    /**
     * Must be called on the main thread, since the task shows a dialog before moving and updates
     * the adapter afterwards.
     */
    public void moveFilesToGallery(String dstDir) {

        AsyncTask<String, Void, List<FileInfo>> asyncTask = new AsyncTask<String, Void, List<FileInfo>>() {

            @Override
            protected void onPreExecute() {
                Resources resources = getResources();
                progressDialog = ProgressDialog.show(getActivity(),
                        resources.getString(R.string.progress_dlg_title),
                        resources.getString(R.string.progress_dlg_locking));
            }

            @Override
            protected List<FileInfo> doInBackground(String... params) {
                return moveInBackground(params);
            }

            @Override
            protected void onPostExecute(List<FileInfo> result) {
                onFilesMoved(result);
            }

            protected List<FileInfo> moveInBackground(String... params) {
                //  move selected file to dest directory
                List<Integer> positions = adapter.getSelectedPositions();
                if (!positions.isEmpty()) {
                    List<FileInfo> files = new ArrayList<FileInfo>();
                    for (Integer pos : positions) {
                        // Positions past the end of the adapter's list are skipped, e.g. position
                        // 7 when there are 5 files.
                        if (pos < adapter.getFiles().size()) files.add(adapter.getFiles().get(pos));
                    }
                    // Only files reported as moved are removed from the adapter, by onFilesMoved on
                    // the main thread. Files that failed stay in the grid.
                    return MediaFiles.moveFiles(activity, files, params[0]);
                }
                // With an empty result, onFilesMoved removes nothing but still clears the
                // selection and redraws.
                return Collections.emptyList();
            }

            protected void onFilesMoved(List<FileInfo> list) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Moved files are removed before the selection is cleared, then the grid redraws
                // once.
                adapter.removeFiles(list);
                adapter.unselectAll();
                adapter.notifyDataSetChanged();
            }
        };
        // Runs on the fragment's executor with the destination directory as params[0].
        asyncTask.executeOnExecutor(executor, dstDir);
    }

    private void loadRecentFiles() {
        new RecentLoadTask(this).executeOnExecutor(executor);
    }

    private void initRecyclerView() {

        // The adapter starts with an empty list until RecentLoadTask delivers the files.
        files = Collections.emptyList();
        recyclerView = rootView.findViewById(R.id.child_grid);
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentFilesAdapter(this, files);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts another full load; like loadRecentFiles, it needs the executor not yet shut down.
     */
    public void refreshFiles() {
        new RecentLoadTask(this).executeOnExecutor(executor);
    }

    @Override
    public void onDestroy() {
        // Stops accepting new tasks; tasks already queued still run.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Only message code 123, the value the gallery picker sends, triggers a move; other codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123:
                    moveFilesToGallery((String) msg.obj);
                    break;
            }
        }
    };
}
