/*
 * Drives GalleryActivity through its gallery tab (fragment 0), recent-media tab (fragment 1), menu
 * items, ad panel and promo dialog. Each test starts from TestEnv.reset(), builds the screen with
 * start(), clicks views, and reads what the activity launched, toasted, or showed in a snackbar or
 * dialog. Editor activities are built from the intents the gallery sent, and their results are fed
 * back with receiveResult, so the gallery's own result handling runs. State that outlives one
 * activity sits in DBHelper, PrefsStore and the folders of AppUtils.RootDir.dirPaths, and the
 * assertions read these directly.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.dao.DBHelper;
import com.brivanix.photo.vault.photovault.dao.Gallery;
import com.brivanix.photo.vault.photovault.recommend.RecommendEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import app.gallery.AdDialog;
import app.gallery.AdRequests;
import app.gallery.AppUtils;
import app.gallery.MediaFiles;
import app.gallery.PrefsStore;
import app.gallery.RecentFilesAdapter;
import app.gallery.RecentFilesFragment;
import app.gallery.RecommendDialog;
import app.gallery.TestEnv;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/**
 * The main screen's jobs: the gallery tab, the ad button, the recent tab and the promo.
 */
public class GalleryActivityTest {
    /**
     * Replaced on each start(), so a second call in one test rebuilds the screen from stored
     * state. This is how persistence is checked.
     */
    private GalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test's first start sees first-start state;
        // firstStartListsDefaultsAndAddsGallery depends on this to find exactly three default
        // galleries.
        TestEnv.reset();
    }

    private void start() {
        // setup() runs create, start and resume; the idle then runs whatever those steps posted to
        // the main looper.
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid(int tab) {
        // fragments index 0 is the gallery tab and index 1 the recent tab; both layouts hold their
        // list under child_grid.
        return activity.fragments.get(tab).getView().findViewById(R.id.child_grid);
    }

    private View item(int tab, int position) {
        RecyclerView grid = grid(tab);
        // The grid is measured and laid out by hand into a 1000 x 2000 box so that view holders
        // exist; an unlaid RecyclerView has none to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) item(0, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private View fragmentView(int tab, int id) {
        return activity.fragments.get(tab).getView().findViewById(id);
    }

    private Intent started(Class<?> cls) {
        // Each call takes one intent off Robolectric's queue of started activities, so two calls
        // check two separate launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String snackbar() {
        // Idles first so a snackbar posted by the click is on screen; returns null when the
        // activity has no snackbar text view.
        idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Saves the editor opened by intent and hands its result back to the activity. */
    private void edit(Intent intent, String name, String password) {
        // The editor is built from the very intent the gallery sent, so it sees that intent's
        // extras, such as size and OldEntity.
        EditGalleryActivity editor = Robolectric.buildActivity(EditGalleryActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_password)).setText(password);
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result is delivered as the reply to the original request intent, which
        // makes the gallery run its result handling and refresh its grid.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
    }

    @Test
    public void firstStartListsDefaultsAndAddsGallery() {
        start();
        // A first start lists three default galleries, with my_photos first and significant_others
        // third.
        assertEquals(3, grid(0).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.my_photos), title(0));
        assertEquals(activity.getString(R.string.significant_others), title(2));

        fragmentView(0, R.id.add).performClick();
        Intent intent = started(EditGalleryActivity.class);
        // size carries the current gallery count, which is 3 here.
        assertEquals(3, intent.getIntExtra("size", -1));
        EditGalleryActivity editor = Robolectric.buildActivity(EditGalleryActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("  ");
        editor.findViewById(R.id.btn_save).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.empty_gallery_name), ShadowToast.getTextOfLatestToast());

        // " Trip " is saved trimmed to "Trip" at position 3. It is backed by the fourth folder in
        // dirPaths and stored with file name gallery_4, one past the three defaults.
        edit(intent, " Trip ", "");
        assertEquals(4, grid(0).getAdapter().getItemCount());
        assertEquals("Trip", title(3));
        assertTrue(new File(AppUtils.RootDir.dirPaths[3]).isDirectory());
        Gallery saved = DBHelper.getInstance(activity).findAllGallery().get(3);
        assertEquals("gallery_4", saved.getFileName());
        // Saved with an empty password, the gallery accepts any input in checkPassWord, here
        // "anything".
        assertTrue(DBHelper.getInstance(activity).checkPassWord(saved, "anything"));
    }

    @Test
    public void tenGalleriesRefuseAnother() {
        // Creating every folder in dirPaths before the first start makes the grid list 10
        // galleries, the count at which add is refused.
        for (String path : AppUtils.RootDir.dirPaths) {
            new File(path).mkdirs();
        }
        start();
        assertEquals(10, grid(0).getAdapter().getItemCount());
        fragmentView(0, R.id.add).performClick();
        assertEquals(activity.getString(R.string.most_ten_gallery), snackbar());
        // When the limit is hit, the snackbar is the only response and no editor is launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensGalleryAskingItsPasswordWhenSet() {
        start();
        // Gallery 0 has no password, so a tap opens WhichGalleryActivity straight away, passing
        // the Gallery as the Entity extra.
        item(0, 0).performClick();
        assertEquals("gallery_1", ((Gallery) started(WhichGalleryActivity.class).getSerializableExtra("Entity")).getFileName());

        Gallery second = DBHelper.getInstance(activity).findAllGallery().get(1);
        second.setPassword("1234");
        DBHelper.getInstance(activity).updateGallery(second);
        // The second gallery gets password 1234. "12" is rejected, and " 1234 " is accepted
        // despite its surrounding spaces; the dialog closes after both attempts.
        for (String typed : new String[]{"12", " 1234 "}) {
            unlock(1, typed);
        }
        // The two attempts produce exactly one WhichGalleryActivity launch; the following null
        // check proves there was no second one.
        assertEquals(activity.getString(R.string.enter_password_error), snackbar());
        started(WhichGalleryActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the gallery and answers its password dialog. */
    private void unlock(int position, String typed) {
        item(0, position).performClick();
        // The password dialog is the latest one shown, and its text field is the first child of
        // dlg_input.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.dlg_input)).getChildAt(0)).setText(typed);
        click(dialog, R.id.dlg_positive);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupEditsAndDeletesGallery() throws Exception {
        start();
        // The item's menu view opens a popup window whose tv_edit entry launches the editor, with
        // the tapped gallery as OldEntity.
        item(0, 0).findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_edit).performClick();
        Intent intent = started(EditGalleryActivity.class);
        Gallery old = (Gallery) intent.getSerializableExtra("OldEntity");
        assertEquals(activity.getString(R.string.my_photos), old.getGalleryName());
        edit(intent, "Holiday", "99");
        assertEquals("Holiday", title(0));
        // One save updates both the grid title and the password stored under the same gallery id.
        assertEquals("99", DBHelper.getInstance(activity).getPassword(old.getId()));

        // A long press vibrates once (repeat -1 means the pattern does not repeat) and opens the
        // same popup; its tv_delete entry asks for confirmation first.
        item(0, 2).performLongClick();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(-1, vibrator.getRepeat());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dlg_positive);
        // Deletion completes asynchronously, so the test waits for the grid to drop to two items
        // before checking that the third folder is gone.
        TestEnv.await(() -> grid(0).getAdapter().getItemCount() == 2);
        assertFalse(new File(AppUtils.RootDir.dirPaths[2]).exists());

        // a gallery added into the freed folder keeps its own name and password
        fragmentView(0, R.id.add).performClick();
        // The new gallery lands at grid position 2 and must not inherit the deleted gallery's name
        // or password: "7" is rejected and "77" opens it.
        edit(started(EditGalleryActivity.class), "New", "77");
        unlock(2, "7");
        assertEquals(activity.getString(R.string.enter_password_error), snackbar());
        assertNull(shadowOf(activity).getNextStartedActivity());
        unlock(2, "77");
        // It reuses the freed folder, so its file name is gallery_3. A fresh start() reads it back
        // from storage as "New".
        assertEquals("gallery_3", ((Gallery) started(WhichGalleryActivity.class).getSerializableExtra("Entity")).getFileName());
        start();
        assertEquals("New", title(2));
    }

    @Test
    public void tipBannerStaysDismissed() {
        start();
        // Tapping imgv_display hides display_layout. The hidden state is still there after start()
        // rebuilds the activity, so it is kept outside the activity.
        fragmentView(0, R.id.imgv_display).performClick();
        assertEquals(View.GONE, fragmentView(0, R.id.display_layout).getVisibility());
        start();
        assertEquals(View.GONE, fragmentView(0, R.id.display_layout).getVisibility());
    }

    @Test
    public void menuOpensSettingsAndAdDialog() {
        start();
        // action_setting launches SettingActivity, which titles its action bar action_setting and
        // finishes itself on the home button.
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
        assertEquals(settings.getString(R.string.action_setting), settings.getSupportActionBar().getTitle());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_ad);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no extra package installed, action_ad shows an AdDialog, and its try-now button
        // starts no activity here.
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        click(dialog, R.id.tv_try_now);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adButtonRevealsPanelOnceAppLockIsInstalled() {
        // Installing a package under this name with Robolectric's package manager switches
        // action_ad from the dialog to the rfl_ad panel.
        PackageInfo appLock = new PackageInfo();
        appLock.packageName = "com.best.applock";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appLock);
        start();
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rfl_ad).getVisibility());
        assertFalse(GalleryActivity.adHidden);
        // the stand-in has no ad: the first reveal hears so after the load time and closes 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("load ad fail", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rfl_ad).getVisibility());
        // idleFor advances the main looper's clock, so delayed posts run; the 3 s step covers the
        // delayed close, after which rfl_ad is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.rfl_ad).getVisibility());
        // The toast count is recorded so the second reveal can be shown to add exactly one failure
        // toast.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        // Back while the panel is open closes the panel instead of finishing the activity; only
        // the second back finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.rfl_ad).getVisibility());
        // only the second reveal's listener hears its failure
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static File media(String name, android.net.Uri table, String mime) throws Exception {
        // Creates an empty file under DCIM in external storage and registers its path, MIME type
        // and the current time as date taken in the given MediaStore table, so the recent tab can
        // list it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    @Test
    public void recentTabLocksSelectionIntoGallery() throws Exception {
        File photo = media("a.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        File video = media("b.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        start();
        final RecentFilesAdapter adapter = (RecentFilesAdapter) grid(1).getAdapter();
        // The recent list is filled by a task, so the test waits until both media rows reach the
        // adapter.
        TestEnv.await(() -> adapter.getItemCount() == 2);
        item(1, 0).performClick();
        // A tap selects one item. select_all alternates between selecting everything and clearing
        // the selection, so its third press leaves both items selected for the lock.
        assertEquals("[0]", adapter.getSelectedPositions().toString());
        View selectAll = fragmentView(1, R.id.select_all);
        selectAll.performClick();
        assertEquals("[0, 1]", adapter.getSelectedPositions().toString());
        selectAll.performClick();
        assertTrue(adapter.getSelectedPositions().isEmpty());
        selectAll.performClick();

        DBHelper db = DBHelper.getInstance(activity);
        List<Gallery> galleries = db.findAllGallery();
        // Once every gallery is gone from the database, lock is refused with need_one_gallery; the
        // same Gallery objects are then inserted again.
        for (Gallery g : galleries) {
            db.deleteByFileName(g.getFileName());
        }
        fragmentView(1, R.id.lock).performClick();
        assertEquals(activity.getString(R.string.need_one_gallery), snackbar());
        for (Gallery g : galleries) {
            db.insertGallery(g);
        }
        fragmentView(1, R.id.lock).performClick();
        idle();
        // Lock now shows a list dialog of galleries; clicking row 1 picks the second gallery,
        // whose folder is dirPaths[1].
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestEnv.await(() -> adapter.getItemCount() == 0);
        File dir = new File(AppUtils.RootDir.dirPaths[1]);
        // Locking moves each file into that folder, named by MediaFiles.encodePath of its original
        // path. It deletes the original and removes its MediaStore row, which empties the recent
        // grid.
        assertTrue(new File(dir, MediaFiles.encodePath(photo.getPath())).isFile());
        assertTrue(new File(dir, MediaFiles.encodePath(video.getPath())).isFile());
        assertFalse(photo.exists());
        assertEquals(0, activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());

        // a refresh's list reaches the grid on the main thread, not while the task runs
        media("c.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        RecentFilesFragment recent = (RecentFilesFragment) activity.fragments.get(1);
        // c.jpg gives the refreshed list one item, so the count stays 0 after drain and becomes 1
        // only once idle() has run.
        recent.refreshFiles();
        TestEnv.drain(recent);
        assertEquals(0, adapter.getItemCount());
        idle();
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void promoRequestIsGuardedAndItsAnswerShown() throws Exception {
        // Requests are counted on this server, so TestEnv.sendTo must be given it before the first
        // requestAd call.
        final MockWebServer server = new MockWebServer();
        server.start();
        TestEnv.sendTo(server);
        Context context = RuntimeEnvironment.getApplication();
        final PrefsStore prefs = PrefsStore.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        AdRequests.requestAd(context, params); // fewer than three params: not sent
        params.put("c", "3");
        // A cached RecommendEntity is stored first so the test can see the failed response remove
        // it.
        prefs.putObject("result_entity", new RecommendEntity());
        // Only one response is queued: the 500 answers the single request that actually goes out.
        server.enqueue(new MockResponse().setResponseCode(500));
        AdRequests.requestAd(context, params);
        AdRequests.requestAd(context, params); // one already in flight: not sent
        TestEnv.await(() -> prefs.getObject("result_entity") == null); // the failure drops the cached one
        assertEquals(1, server.getRequestCount());

        // image_url points back at the same server, so the second queued response, the decoded PNG
        // constant, answers the image fetch; ref_package_name is this app's own package.
        server.enqueue(new MockResponse().setBody("{\"package_name\":\"com.promo\",\"image_url\":\"" + server.url("/ad.png")
                + "\",\"ref_package_name\":\"" + context.getPackageName() + "\",\"text\":\"Try it\"}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
        AdRequests.requestAd(context, params);
        // A successful answer stores a RecommendEntity under result_entity, and the next start()
        // turns it into a RecommendDialog.
        TestEnv.await(() -> prefs.getObject("result_entity") != null);
        start();
        TestEnv.await(() -> promo() != null);
        Dialog dialog = promo();
        assertTrue(dialog.isShowing());
        assertEquals("Try it", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        // Cancelling dismisses the promo and clears the cached entity from PrefsStore.
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertNull(prefs.getObject("result_entity"));
        server.shutdown();
    }

    private static Dialog promo() {
        // Scans every dialog shown so far, because the latest one may be a different dialog;
        // returns null until a RecommendDialog appears.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RecommendDialog) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Base64 body that the promo's image_url is answered with.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
}
