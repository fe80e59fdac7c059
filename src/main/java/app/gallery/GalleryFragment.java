/*
 * Shows the user's galleries as a two-column grid and keeps their database rows in step with a
 * fixed set of directories on disk. After onAttach stores the context, onActivityCreated creates
 * the directories on first run, reconciles the table with syncGalleries, loads the rows into the
 * galleries list, builds the adapter from that list and then wires the listeners. Taps go through
 * an optional password dialog to an edit or viewer activity started for a result, and
 * onActivityResult applies what comes back to the adapter according to request code 100 or 456.
 * Deletion runs from a confirm dialog through handler message 122 to DeleteGalleryTask on a
 * two-thread executor. A shaking action-bar item opens a dialog or calls the registered
 * AdListener.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.activity.EditGalleryActivity;
import com.brivanix.photo.vault.photovault.activity.GalleryActivity;
import com.brivanix.photo.vault.photovault.activity.SettingActivity;
import com.brivanix.photo.vault.photovault.activity.WhichGalleryActivity;
import com.brivanix.photo.vault.photovault.dao.DBHelper;
import com.brivanix.photo.vault.photovault.dao.Gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryFragment extends Fragment {
    /**
     * Only showAd reads this listener, and it calls it only when the package it checks is
     * installed and GalleryActivity.adHidden is true.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Lets the host supply its own action for the action-bar item; onShowAd is the single
     * callback.
     */
    public static interface AdListener {
        void onShowAd();
    }

    private DBHelper dbHelper;

    /**
     * Starts empty and is replaced in initDirectories by the rows from dbHelper, so it must be
     * loaded before setupGridView hands it to the adapter. findUnlistedDirIndex and the
     * ten-gallery cap both read this field.
     */
    private List<Gallery> galleries = new ArrayList<>();
    private Context context;

    private View rootView;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager = null;
    private GalleryAdapter galleryAdapter;

    private GalleryActivity galleryActivity;
    /**
     * Runs DeleteGalleryTask instances, at most two at once. It is shut down in onDestroy, and a
     * task submitted after that is rejected by the executor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private LinearLayout displayLayout;
    /**
     * Set in onCreateOptionsMenu; the delayed runnable in onCreate and the options handler both
     * act on it.
     */
    private MenuItem adMenuItem;
    private AdDialog adDialog;
    private AdListener adListener;
    private ImageView displayTipImage;

    /**
     * Message 122 carries a gallery file name in obj and starts a DeleteGalleryTask on the
     * two-thread executor to delete that gallery's directory.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 122)
            {
                new DeleteGalleryTask(GalleryFragment.this).executeOnExecutor(executor, (String) msg.obj);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for every later call (preferences, dialogs, intents); onAttach runs before onCreate
        // and onActivityCreated, so it is set before they use it.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu, adMenuItem would stay
        // null and no action-bar item would appear.
        setHasOptionsMenu(true);
        // Starts the shake one second after creation. If the menu has not been inflated by then,
        // adMenuItem is null and nothing retries, so the item simply stays still.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adMenuItem != null){
                    showAdAnimation(adMenuItem);
                }
            }
        },1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a GalleryActivity; any other host throws ClassCastException here.
        galleryActivity = (GalleryActivity) getActivity();
        dbHelper = DBHelper.getInstance(context);

        // Order matters: initDirectories fills galleries before setupGridView builds the adapter
        // from it, and setupListeners registers on galleryAdapter, which exists only after
        // setupGridView.
        initDirectories();
        setupGridView();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    private void setupListeners() {
        final Button addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the grid at ten galleries; the tenth add attempt and beyond show a snackbar
                // instead of opening the editor.
                if (galleries.size() >= 10) {
                    Snackbar.make(addButton, getString(R.string.most_ten_gallery), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Passes the first directory index with no gallery row as the "size" extra;
                    // when every directory is listed this is -1.
                    openEditGallery(null, findUnlistedDirIndex());
                    GaTracker.getInstance(getActivity()).sendEventWithLabel(
                            "加密相册", "点击", "添加相册");
                }
            }
        });
        galleryAdapter.setItemListener(new GalleryAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null or empty stored password opens the gallery directly; otherwise the
                // password dialog runs with type 1, which leads to the same viewer on success.
                if (TextUtils.isEmpty(dbHelper.getPassword(galleryAdapter.getGallery(position).getId()))) {
                    openWhichGallery(galleryAdapter.getGallery(position));
                    GaTracker.getInstance(getActivity()).sendEventWithLabel(
                            "加密相册", "点击", "无密码--相册界面");
                } else {
                    showPasswordDialog(galleryAdapter.getGallery(position), 1);
                }
                // Recorded for onActivityResult: both routes to request 456 start from this tap,
                // so the row to remove or update is the one tapped here.
                selectedPosition = position;
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long press uses the _long offset dimensions and vibrates first; the plain click
                // listener below opens the same popup with the other offsets.
                int ypos = (int) getResources().getDimension(R.dimen.popup_yoff_long);
                int xpos = (int) getResources().getDimension(R.dimen.popup_xoff_long);
                DeviceFileUtils.vibrate(context);

                showPopupMenu(view, position, xpos, ypos);
                GaTracker.getInstance(getActivity()).sendEventWithLabel(
                        "加密相册", "点击", "相册menu--长按");
            }
        });

        // A second adapter callback, separate from the item listener above, that only opens the
        // edit/delete popup.
        galleryAdapter.setClickListener(new GalleryAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                int ypos = (int) getResources().getDimension(R.dimen.popup_yoff);
                int xpos = (int) getResources().getDimension(R.dimen.popup_xoff);

                showPopupMenu(view, position, xpos, ypos);
                GaTracker.getInstance(getActivity()).sendEventWithLabel(
                        "加密相册", "点击", "相册menu--单击");
            }
        });
    }

    /**
     * Defaults to 0 and is changed only by an item tap.
     */
    private int selectedPosition = 0;

    private void initDirectories() {
        /***************
         * Setup directory
         ******************************/
        boolean firstInitDir = PrefsStore.getInstance(context).getBooleanOr("first_init_dir", true);
        boolean first = false;
        if (firstInitDir) {
            File fileOb;
            int dirLength = AppUtils.RootDir.dirNames.length;
            for (int i = 0; i < dirLength; ++i) {
                fileOb = new File(AppUtils.RootDir.dirNames[i]);
                if (!fileOb.exists()) {
                    fileOb.mkdirs();
                    first = true;
                }
            }
            PrefsStore.getInstance(context).putBoolean("first_init_dir", false);
        }

        // Reconciling before reading means the loaded list already reflects directories created or
        // removed on disk.
        syncGalleries(first);
        galleries = dbHelper.findAllGallery();
    }

    private void setupGridView() {

        recyclerView = rootView.findViewById(R.id.child_grid);

        // Span count 2 gives the two-column grid.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        galleryAdapter = new GalleryAdapter(getActivity(), galleries);

        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        displayLayout = rootView.findViewById(R.id.display_layout);
        // The tip shows while "display_warring" is true (default true); tapping its image hides it
        // and stores false, so it never returns.
        if (PrefsStore.getInstance(context).getBooleanOr("display_warring", true)) {
            displayTipImage = rootView.findViewById(R.id.imgv_display);
            displayTipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayLayout.setVisibility(View.GONE);
                    PrefsStore.getInstance(context).putBoolean("display_warring", false);
                }
            });
        } else {
            displayLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When the menu is rebuilt, any running shake on the previous item is stopped before the
        // reference is replaced.
        galleryActivity.getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        if (adMenuItem != null) {
            clearAdView(adMenuItem);
        }
        adMenuItem = menu.findItem(R.id.action_ad);

    }

    /**
     * Replaces the item's normal action view with a shaking image; REVERSE with INFINITE repeats
     * keeps it moving until clearAdView removes it. Tapping the image stops the shake and shows
     * the ad.
     */
    private void showAdAnimation(final MenuItem menuItem) {
        clearAdView(menuItem);
        ImageView adImageView = (ImageView) galleryActivity.getLayoutInflater().inflate(R.layout.action_view, null);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAdView(menuItem);
                showAd();
            }
        });
        adImageView.setImageResource(R.drawable.ic_ad);
        menuItem.setActionView(adImageView);
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.slow_shake);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        adImageView.startAnimation(shakeAnimation);
    }

    /**
     * Accepts a null item or an item with no action view; otherwise stops the animation and
     * restores the item's normal appearance by removing the action view.
     */
    private void clearAdView(MenuItem menuItem) {
        if (menuItem != null) {
            View actionView = menuItem.getActionView();
            if (actionView != null) {
                actionView.clearAnimation();
                menuItem.setActionView(null);
            }
        }
    }

    /**
     * If the checked package is not installed, a single AdDialog is created lazily and reused on
     * each call. If it is installed, the listener is called only when it is set and
     * GalleryActivity.adHidden is true; otherwise the call does nothing.
     */
    private void showAd() {
        if (!AppUtils.isInstalled(context, "com.best.applock")) {
            if (adDialog == null) {
                adDialog = new AdDialog(context);
            }
            adDialog.show();
            FirebaseTracker.getInstance(context).logEvent("广告按钮", "推荐AppLock");
        } else {
            if (adListener != null && GalleryActivity.adHidden) {
                adListener.onShowAd();
                FirebaseTracker.getInstance(context).logEvent("广告按钮", "广告展示器");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids this method does not handle.
        super.onOptionsItemSelected(item);

        final int id = item.getItemId();
        if (id == android.R.id.home) {
            galleryActivity.finish();
        } else if (id == R.id.action_setting) {
            startActivity(new Intent(context, SettingActivity.class));
            GaTracker.getInstance(getActivity()).sendEventWithLabel(
                    "加密相册", "点击", "设置");
        } else if (id == R.id.action_ad) {
            clearAdView(adMenuItem);
            showAd();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the editor. OldEntity copies the returned name and password onto the
        // in-memory entry with the same file name and refreshes the grid; NewEntity appends a row.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("OldEntity")) {
                Gallery e = (Gallery) data.getSerializableExtra("OldEntity");
                if (e != null) {
                    Gallery oldEntry = findGallery(e.getFileName());
                    oldEntry.setGalleryName(e.getGalleryName());
                    oldEntry.setPassword(e.getPassword());
                    galleryAdapter.notifyDataSetChanged();
                }
            } else if (data.hasExtra("NewEntity")) {
                Gallery newEntry = (Gallery) data.getSerializableExtra("NewEntity");
                if (newEntry != null) {
                    galleryAdapter.addGallery(newEntry);
                }
            }
        } else if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            // Request 456 is the viewer: a true Delete extra removes the row at selectedPosition,
            // while OldEntity replaces that row with the returned gallery.
            if (data.hasExtra("Delete")) {
                if (data.getBooleanExtra("Delete", false)) {
                    galleryAdapter.removeGallery(selectedPosition);
                }
            } else if (data.hasExtra("OldEntity")) {
                Gallery e = (Gallery) data.getSerializableExtra("OldEntity");
                galleryAdapter.updateGallery(e, selectedPosition);
            }
        }
    }

    /**
     * For each directory path, the last path segment is the file name looked up in the table. An
     * existing directory without a row gets a new row; a missing directory with a row has its row
     * deleted. On first init, indexes 0, 1 and 2 get the photos, videos and significant-others
     * names and any later index gets Other, so index 1 becomes my_videos then but Other on any
     * later run. getString needs the fragment attached.
     */
    public void syncGalleries(final boolean firstInit) {
        for (int i = 0; i < AppUtils.RootDir.dirPaths.length; ++i) {
            File fileOb = new File(AppUtils.RootDir.dirPaths[i]);
            String fileName = fileOb.getName();
            boolean findFileNameRes = dbHelper.findGalleryByFileName(fileName);
            if (fileOb.exists()) {
                if (!findFileNameRes) {
                    Gallery newGallery = new Gallery();
                    newGallery.setFileName(fileName);
                    if (firstInit) {
                        switch (i) {
                            case 0:
                                newGallery.setGalleryName(getString(R.string.my_photos));
                                break;
                            case 1:
                                newGallery.setGalleryName(getString(R.string.my_videos));
                                break;
                            case 2:
                                newGallery.setGalleryName(getString(R.string.significant_others));
                                break;
                            default:
                                newGallery.setGalleryName(getString(R.string.Other));
                                break;
                        }
                    } else {
                        newGallery.setGalleryName(getString(R.string.Other));
                    }
                    dbHelper.insertGallery(newGallery);
                }
            } else {
                if (findFileNameRes) {
                    dbHelper.deleteByFileName(fileName);
                }
            }
        }
    }

    public Gallery findGallery(String fileName) {
        // Returns null before setupGridView has created the adapter.
        return (galleryAdapter != null) ? galleryAdapter.findByFileName(fileName) : null;
    }

    private void showPopupMenu(final View anchor, int position, int horPos, int verPos) {
        // Positions with no gallery from the adapter open no popup.
        final Gallery gallery = galleryAdapter.getGallery(position);
        if (gallery == null)
            return;

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.popup_window, null);
        TextView tvEdit = view.findViewById(R.id.tv_edit);
        TextView tvDelete = view.findViewById(R.id.tv_delete);

        // width & height is content.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_background));

        tvEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Editing a gallery without a password opens the editor at once with index -1; a
                // protected one goes through the dialog with type 0.
                if (TextUtils.isEmpty(dbHelper.getPassword(gallery.getId()))) {
                    openEditGallery(gallery, -1);
                    GaTracker.getInstance(getActivity()).sendEventWithLabel(
                            "加密相册", "点击", "相册menu--编辑--无密码");
                } else {
                    showPasswordDialog(gallery, 0);
                }
                popupWindow.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(gallery);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(anchor, horPos, verPos);

    }

    /**
     * Sends either OldEntity when editing or the size index when adding, never both;
     * onActivityResult tells the cases apart by which extra comes back.
     */
    public void openEditGallery(Gallery entity, Integer index) {
        Intent intent = new Intent(context, EditGalleryActivity.class);
        if (entity != null) {
            intent.putExtra("OldEntity", entity);
        } else {
            intent.putExtra("size", index);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Request code 456 routes the viewer's result to the Delete or OldEntity handling in
     * onActivityResult.
     */
    public void openWhichGallery(Gallery gallery) {
        Intent intent = new Intent(context, WhichGalleryActivity.class);
        intent.putExtra("Entity", gallery);
        startActivityForResult(intent, 456);
    }

    /**
     * type 0 opens the editor on success and any other value opens the viewer. The entered text is
     * trimmed before checking, and the keyboard is hidden and the dialog dismissed whether the
     * password was right or wrong.
     */
    public void showPasswordDialog(final Gallery gallery, final int type) {
        final PasswordDialog dlgPswd = new PasswordDialog(context);
        dlgPswd.setTitle(R.string.enter_password);
        final EditText passwordInput = new EditText(context);
        passwordInput.setHint(R.string.hint_gallery_password);
        dlgPswd.setInputView(passwordInput);
        dlgPswd.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(passwordInput);
                dlgPswd.dismiss();
            }
        });
        dlgPswd.setPositiveButton(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dbHelper.checkPassWord(gallery, passwordInput.getText().toString().trim())) {
                    if (type == 0) {
                        openEditGallery(gallery, -1);
                        GaTracker.getInstance(getActivity()).sendEventWithLabel(
                                "加密相册", "点击", "相册menu--编辑--正确密码");
                    } else {
                        openWhichGallery(gallery);
                        GaTracker.getInstance(getActivity()).sendEventWithLabel(
                                "加密相册", "点击", "有密码--正确密码");
                    }
                } else {
                    // A wrong password only shows a snackbar on the grid; the user must tap again
                    // to retry.
                    Snackbar.make(recyclerView, R.string.enter_password_error, Snackbar.LENGTH_SHORT).show();
                    if (type == 0) {
                        GaTracker.getInstance(getActivity()).sendEventWithLabel(
                                "加密相册", "点击", "相册menu--编辑--错误密码");
                    } else {
                        GaTracker.getInstance(getActivity()).sendEventWithLabel(
                                "加密相册", "点击", "有密码--错误密码");
                    }
                }
                hideKeyboard(passwordInput);
                dlgPswd.dismiss();
            }
        });
        dlgPswd.show();
    }

    public void hideKeyboard(View view) {
        // Hides the keyboard only when the input method manager reports it active, using the
        // view's application window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Cancel just closes the dialog; done hands the gallery's file name to the handler for
     * deletion.
     */
    private void confirmDelete(final Gallery gallery) {
        final PasswordDialog dialog = new PasswordDialog(context);
        dialog.setTitle(R.string.sure_delete);
        dialog.setMessage(R.string.delete_dir_message);

        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                GaTracker.getInstance(getActivity()).sendEventWithLabel(
                        "加密相册", "点击", "相册menu--删除--取消");
            }
        });
        dialog.setPositiveButton(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deletion is posted through the handler rather than started here; message 122
                // launches DeleteGalleryTask with this file name.
                Message msg = handler.obtainMessage();
                msg.what = 122;
                msg.obj = gallery.getFileName();
                handler.sendMessage(msg);
                dialog.dismiss();
                GaTracker.getInstance(getActivity()).sendEventWithLabel(
                        "加密相册", "点击", "相册menu--删除--是");
            }
        });
        dialog.show();
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread and stores it in the fragment;
     * doInBackground deletes the gallery directory under rootPath and returns its index in the
     * adapter list; onPostExecute dismisses the dialog and removes that row. For example, with
     * adapter rows for files a, b and c, deleting b returns 1. The task keeps a direct reference
     * to the fragment for its whole run.
     */
    public static class DeleteGalleryTask extends AsyncTask<String, Void, Integer> {

        protected GalleryFragment fragment;

        public DeleteGalleryTask(GalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            Resources res = fragment.galleryActivity.getResources();
            fragment.progressDialog = ProgressDialog.show(
                    fragment.galleryActivity,
                    res.getString(R.string.progress_dlg_title),
                    res.getString(R.string.progress_dlg_loading)
            );
        }

        @Override
        protected Integer doInBackground(String... params) {
            return runInBackground(params);
        }

        /**
         * Linear scan by file name; returns the first match or -1.
         */
        public Integer findFileIndex(String fileName) {
            List<Gallery> galleries = fragment.galleryAdapter.getGalleries();
            for (int i = 0; i < galleries.size(); i++) {
                Gallery g = galleries.get(i);
                if (g.getFileName().equals(fileName)) {
                    return i;
                }
            }
            return -1;
        }

        protected Integer runInBackground(String... params) {
            // The directory path is rootPath, a slash, then the gallery's file name.
            DeviceFileUtils.deleteRecursive(AppUtils.RootDir.rootPath + "/" + params[0]);
            return findFileIndex(params[0]);
        }

        protected void applyResult(Integer result) {
            super.onPostExecute(result);

            // Cleared after dismissing so a later task starts from null.
            ProgressDialog pd = fragment.progressDialog;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                fragment.progressDialog = null;
            }

            fragment.galleryAdapter.removeGallery(result);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyResult(result);
        }
    }

    /**
     * Created in DeleteGalleryTask.onPreExecute and dismissed and cleared in applyResult.
     */
    private ProgressDialog progressDialog;

    // index of the first directory that has no gallery entry yet, or -1
    public int findUnlistedDirIndex() {
        // For each directory in order, compares the text after its last slash with every gallery
        // file name. With directories ending in a, b and c and galleries for a and c, index 0
        // matches, index 1 finds no match and 1 is returned.
        for (int k = 0; k < AppUtils.RootDir.dirPaths.length; k++) {
            boolean isHit = false;
            for (int j = 0; j < galleries.size(); j++) {
                System.out.println("dir------->" + AppUtils.RootDir.dirPaths[k].substring(AppUtils.RootDir.dirPaths[k].lastIndexOf("/") + 1));
                System.out.println("filename----->" + galleries.get(j).getFileName());
                if (galleries.get(j).getFileName().equals(AppUtils.RootDir.dirPaths[k].substring(AppUtils.RootDir.dirPaths[k].lastIndexOf("/") + 1))) {
                    isHit = true;
                    break;
                }
            }
            if (!isHit) {
                return k;
            }

        }
        return -1;
    }
}
