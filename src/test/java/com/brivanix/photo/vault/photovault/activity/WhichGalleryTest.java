/*
 * Tests WhichGalleryActivity on the gallery_1 folder under AppUtils.RootDir.rootPath, where each
 * hidden file is named by MediaFiles.encodePath of its original path. Tests create such files and
 * open the activity with a Gallery as the Entity extra. They then drive the file viewer, edit
 * mode, the add flow through ImageGalleryActivity and ListImageActivity, and the edit and delete
 * menu items. Child activities are built from the intents the gallery started, and their results
 * are returned with receiveResult. Long work shows a progress dialog, so settle() waits for the
 * latest dialog to close before assertions run.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.dao.Gallery;
import com.brivanix.photo.vault.photovault.entity.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import app.gallery.AppUtils;
import app.gallery.DeviceFileUtils;
import app.gallery.MediaFiles;
import app.gallery.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhichGalleryTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Must match the file name that open() gives the Gallery, because the activity reads this same
     * folder.
     */
    private final File dir = new File(AppUtils.RootDir.rootPath + "/gallery_1");

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        // The folder is wiped and recreated before each test, since files left by an earlier test
        // would change every count.
        DeviceFileUtils.deleteRecursive(dir.getPath());
        dir.mkdirs();
    }

    @Test
    public void showsFilesAndCountsAndViewerActsOnOneFile() throws Exception {
        // newest first: a.jpg is deleted, then the video is moved out
        new File(dir, MediaFiles.encodePath(hide("DCIM/a.jpg"))).setLastModified(3000000);
        new File(dir, MediaFiles.encodePath(hide("Movies/v.mp4"))).setLastModified(2000000);
        new File(dir, MediaFiles.encodePath(hide("DCIM/b.png"))).setLastModified(1000000);
        WhichGalleryActivity a = open();
        assertEquals(3, items(a).getAdapter().getItemCount());
        // tv_num takes the photo count and then the video count, so two images and one video give
        // "2", "1".
        assertEquals(a.getString(R.string.tv_number, "2", "1"), text(a, R.id.tv_num));
        // Glide shows every thumbnail (on Java 17 it needs java.io opened: surefire's argLine)
        TestEnv.await(() -> {
            for (int i = 0; i < 3; i++) {
                if (((ImageView) items(a).getChildAt(i).findViewById(R.id.imgv)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        // The first item is the newest file, a.jpg; delete removes the hidden file itself, leaving
        // two in the folder.
        FileInfo deleted = viewerAction(a, R.id.btn_delete, "delete");
        assertEquals(2, items(a).getAdapter().getItemCount());
        assertFalse(new File(deleted.getPath()).exists());
        assertEquals(2, dir.list().length);

        // Move out now acts on the video: it is restored at its decoded path and registered again
        // in the video table only.
        FileInfo moved = viewerAction(a, R.id.btn_move_out, "unlock");
        assertEquals(1, items(a).getAdapter().getItemCount());
        String original = MediaFiles.decodePath(moved.getName());
        assertTrue(new File(original).exists());
        assertEquals(0, rows(IMAGES, original));
        assertEquals(1, rows(VIDEO, original));
        assertEquals(1, dir.list().length);
    }

    @Test
    public void editModeMovesOutTappedFileThenDeletesAll() throws Exception {
        String pa = hide("DCIM/a.jpg");
        String pb = hide("DCIM/b.jpg");
        WhichGalleryActivity a = open();
        // action_edit shows the toolbar menu, and each tapped item shows its check mark.
        shadowOf(a).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar_menu_container).getVisibility());
        tap(items(a), 0);
        assertEquals(View.VISIBLE, items(a).getChildAt(0).findViewById(R.id.check).getVisibility());
        confirm(a, R.id.unlock);
        assertEquals(1, items(a).getAdapter().getItemCount());
        // The order of equal-age files in the grid is not fixed, so either photo may be the one
        // restored. The restored file gets a row in the image table, and addButton is visible
        // again because unlocking ends edit mode.
        String restored = new File(pa).exists() ? pa : pb;
        assertTrue(new File(restored).exists());
        assertEquals(1, rows(IMAGES, restored));
        assertEquals(View.VISIBLE, a.addButton.getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_edit);
        // select_all followed by delete removes every file, leaving the folder empty and the
        // counts at "0", "0".
        a.findViewById(R.id.select_all).performClick();
        confirm(a, R.id.delete);
        assertEquals(0, items(a).getAdapter().getItemCount());
        assertEquals(0, dir.list().length);
        assertEquals(a.getString(R.string.tv_number, "0", "0"), text(a, R.id.tv_num));
    }

    @Test
    public void addLocksTwoPickedPhotosIn() throws Exception {
        // External storage is marked as mounted before the images are registered for the add flow
        // to find.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 1; i <= 3; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c" + i + ".jpg");
            f.getParentFile().mkdirs();
            f.createNewFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_MODIFIED values of 1 to 3 give the three rows distinct times.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(IMAGES, values);
        }
        WhichGalleryActivity a = open();
        a.addButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo_layout).performClick();
        // The photo_layout entry in addButton's popup starts ImageGalleryActivity for a result,
        // with which set to "photo".
        Intent pickFolder = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("photo", pickFolder.getStringExtra("which"));
        ImageGalleryActivity folders = Robolectric.buildActivity(ImageGalleryActivity.class, pickFolder).setup().get();
        settle();
        GridView grid = folders.findViewById(R.id.main_grid);
        // All three images sit in DCIM/Camera, so the folder list has one cell, named Camera, with
        // a count of 3.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Camera", text(cell, R.id.tv_name));
        assertEquals("3", text(cell, R.id.tv_count));

        grid.performItemClick(cell, 0, 0);
        Intent pickFiles = shadowOf(folders).getNextStartedActivityForResult().intent;
        // The folder's file paths travel in the data extra, and the list's toolbar title joins the
        // folder name and the count.
        List<String> paths = pickFiles.getStringArrayListExtra("data");
        ListImageActivity list = Robolectric.buildActivity(ListImageActivity.class, pickFiles).setup().get();
        assertEquals("Camera (3)", ((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        // With nothing picked, lock leaves ListImageActivity open; after two items are tapped it
        // finishes with RESULT_OK.
        list.findViewById(R.id.btn_lock).performClick();
        assertFalse(list.isFinishing());
        RecyclerView picks = list.findViewById(R.id.grid);
        tap(picks, 0);
        tap(picks, 1);
        list.findViewById(R.id.btn_lock).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Paths 0 and 1 are the picked ones. Each is moved into gallery_1 under its encoded name
        // and loses its image row, while path 2 stays where it was.
        for (int i = 0; i < 3; i++) {
            boolean picked = i < 2;
            assertEquals(!picked, new File(paths.get(i)).exists());
            assertEquals(picked, new File(dir, MediaFiles.encodePath(paths.get(i))).exists());
            assertEquals(picked ? 0 : 1, rows(IMAGES, paths.get(i)));
        }

        // Replaying the result into the folder picker makes it reload, so Camera now counts 1, and
        // it sets RESULT_OK for its own caller.
        shadowOf(folders).receiveResult(pickFiles, Activity.RESULT_OK, null);
        settle();
        assertEquals("1", text(grid.getAdapter().getView(0, null, grid), R.id.tv_count));
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        shadowOf(a).receiveResult(pickFolder, Activity.RESULT_OK, null);
        // the reload's list reaches the grid on the main thread, not while the task runs
        TestEnv.drain(a);
        assertEquals(0, items(a).getAdapter().getItemCount());
        settle();
        assertEquals(2, items(a).getAdapter().getItemCount());
        // After settling, both locked photos are listed and the count reads 2 photos, 0 videos.
        assertEquals(a.getString(R.string.tv_number, "2", "0"), text(a, R.id.tv_num));
    }

    @Test
    public void editGalleryUpdatesTitleAndBackReturnsIt() throws Exception {
        WhichGalleryActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_more_edit);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        Gallery changed = (Gallery) edit.getSerializableExtra("OldEntity");
        changed.setGalleryName("Holiday");
        // The editor itself is skipped: the result carries a Gallery renamed to Holiday in
        // OldEntity, and that name becomes the collapsing toolbar's title.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("OldEntity", changed));
        assertEquals("Holiday", ((CollapsingToolbarLayout) a.findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        // Back finishes with RESULT_OK and the changed Gallery as OldEntity.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Holiday", ((Gallery) shadowOf(a).getResultIntent().getSerializableExtra("OldEntity")).getGalleryName());
    }

    @Test
    public void deleteGalleryRemovesFolderAndReturnsDelete() throws Exception {
        hide("DCIM/a.jpg");
        WhichGalleryActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_more_delete);
        // Confirming the dialog removes the whole folder, finishes the activity and sets Delete to
        // true in its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_positive).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertFalse(dir.exists());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("Delete", false));
    }

    /** Creates a hidden file in gallery_1 for a file that was at relative (under external storage). */
    private String hide(String relative) throws Exception {
        File original = new File(Environment.getExternalStorageDirectory(), relative);
        original.getParentFile().mkdirs();
        // The hidden file is empty and only the parent of the original path is created, so the
        // original file does not exist until a move-out restores it.
        new File(dir, MediaFiles.encodePath(original.getAbsolutePath())).createNewFile();
        return original.getAbsolutePath();
    }

    private WhichGalleryActivity open() throws Exception {
        // Only the file name and the gallery name are set on the Gallery passed in.
        Gallery gallery = new Gallery();
        gallery.setFileName("gallery_1");
        gallery.setGalleryName("Trip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhichGalleryActivity.class);
        WhichGalleryActivity a = Robolectric.buildActivity(WhichGalleryActivity.class,
                intent.putExtra("Entity", gallery)).setup().get();
        settle();
        return a;
    }

    /** Opens the viewer on the first file, presses the button and passes its result back. */
    private FileInfo viewerAction(WhichGalleryActivity a, int button, String action) throws Exception {
        tap(items(a), 0);
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        // The viewer receives the tapped FileInfo as the data extra and must return an equal
        // FileInfo together with the action string.
        FileInfo file = open.getParcelableExtra("data");
        FileViewerActivity viewer = Robolectric.buildActivity(FileViewerActivity.class, open).setup().get();
        viewer.findViewById(button).performClick();
        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(action, result.getStringExtra("action"));
        assertEquals(file, result.getParcelableExtra("data"));
        // The viewer's own result code is passed through, so the gallery handles it as a real
        // reply.
        shadowOf(a).receiveResult(open, shadowOf(viewer).getResultCode(), result);
        settle();
        return file;
    }

    /** Clicks a toolbar button and confirms its dialog, then waits for the task. */
    private void confirm(WhichGalleryActivity a, int button) throws Exception {
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_positive).performClick();
        settle();
    }

    /** Waits until the latest dialog (the task's progress dialog) is gone. */
    private static void settle() throws Exception {
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the latest dialog is no longer showing, which is taken as the task
                // behind it having ended.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private static RecyclerView items(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    /** Taps an item and lets the grid redraw it (the redraw waits for an animation frame). */
    private static void tap(RecyclerView r, int position) {
        // getChildAt counts attached views, so a position matches the adapter position only while
        // the grid is scrolled to the top.
        r.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(Object parent, int id) {
        // The parent may be an Activity or a View, since both the screen and adapter cells are
        // searched.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int rows(Uri table, String path) {
        // Counts rows whose DATA column equals path; the image table's DATA constant names the
        // same column in the video table.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
