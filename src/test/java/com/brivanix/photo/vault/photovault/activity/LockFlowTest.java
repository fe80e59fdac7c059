/*
 * Exercises the unlock flow kept in PrefsStore. On a first run, LockActivity hands over to
 * StartUpWizardActivity, which asks for a pattern or a PIN twice and saves it with its keypad
 * type. Later starts check the input against the saved secret before opening GalleryActivity. A
 * pattern is drawn as touch events on the laid-out grid, and a PIN is typed as clicks on keys
 * tagged key_<digit>. The main looper's clock is advanced by hand, because prompts return from
 * errors only through delayed posts.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.gallery.PrefsStore;
import app.gallery.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void firstRunOpensWizard() {
        // With the prefs as reset() leaves them, LockActivity starts the wizard and finishes
        // itself.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertStarted(lock, StartUpWizardActivity.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wizardSavesPatternDrawnTwice() {
        StartUpWizardActivity wizard = wizard();
        View grid = wizard.findViewById(R.id.password_view);
        // Two cells are too few, so the prompt shows error_at_least_4; idle(2000) lets the delayed
        // reset run before the next attempt.
        draw(grid, 1, 2);
        assertPrompt(wizard, R.id.password_prompt, R.string.error_at_least_4);
        idle(2000);
        // A four-cell pattern is accepted as the first entry and the wizard asks for confirmation;
        // the different pattern that follows gets try_again and starts nothing.
        draw(grid, 1, 2, 3, 5);
        assertPrompt(wizard, R.id.password_prompt, R.string.confirm_pattern);
        draw(grid, 1, 4, 7, 8);
        assertPrompt(wizard, R.id.password_prompt, R.string.try_again);
        assertNull(shadowOf(wizard).getNextStartedActivity());
        idle(2000);
        // Repeating the first pattern saves it as the digits of its cells, "1235", with keypad
        // type 1 and finish_start_up set, then opens GalleryActivity.
        draw(grid, 1, 2, 3, 5);
        PrefsStore prefs = PrefsStore.getInstance(wizard);
        assertEquals("1235", prefs.getString("gesture_password"));
        assertEquals(1, prefs.getInt("default_keypad_type", -1));
        assertTrue(prefs.getBoolean("finish_start_up"));
        assertStarted(wizard, GalleryActivity.class);
    }

    @Test
    public void wizardSavesPinEnteredTwice() {
        StartUpWizardActivity wizard = wizard();
        // switch_password moves the wizard to the PIN keypad; idle(0) runs what the switch posted.
        wizard.findViewById(R.id.switch_password).performClick();
        idle(0);
        View keypad = wizard.findViewById(R.id.password_view);
        type(keypad, "9999");
        // After each complete PIN the test gives the looper 300 ms before expecting the next
        // prompt.
        idle(300);
        // reset_password throws away the first PIN, 9999, and returns the prompt to first_pin.
        wizard.findViewById(R.id.reset_password).performClick();
        idle(0);
        assertPrompt(wizard, R.id.password_prompt, R.string.first_pin);
        type(keypad, "1234");
        idle(300);
        assertPrompt(wizard, R.id.password_prompt, R.string.confirm_pin);
        type(keypad, "5678");
        // A mismatched confirmation shows error_wrong_pin at once, without waiting.
        assertPrompt(wizard, R.id.password_prompt, R.string.error_wrong_pin);
        idle(2000);
        // the keypad reset after the shake reaches the step, which asks again for the confirmation
        assertPrompt(wizard, R.id.password_prompt, R.string.confirm_pin);
        assertNull(shadowOf(wizard).getNextStartedActivity());
        type(keypad, "1234");
        PrefsStore prefs = PrefsStore.getInstance(wizard);
        // The matching PIN is saved under number_password with keypad type 0, the pattern test
        // having saved type 1.
        assertEquals("1234", prefs.getString("number_password"));
        assertEquals(0, prefs.getInt("default_keypad_type", -1));
        assertStarted(wizard, GalleryActivity.class);
    }

    @Test
    public void laterStartChecksSavedPattern() {
        // lockScreen marks setup as finished, so LockActivity shows its lock view; the keypad type
        // decides whether lock_container holds a pattern grid or a keypad.
        LockActivity lock = lockScreen(1, "gesture_password", "1235");
        View grid = ((ViewGroup) lock.findViewById(R.id.lock_container)).getChildAt(0);
        draw(grid, 1, 4, 7, 8);
        checkWrongThenRight(lock);
        draw(grid, 1, 2, 3, 5);
        assertUnlocked(lock);
    }

    @Test
    public void laterStartChecksSavedPin() {
        LockActivity lock = lockScreen(0, "number_password", "2580");
        View keypad = ((ViewGroup) lock.findViewById(R.id.lock_container)).getChildAt(0);
        type(keypad, "1111");
        checkWrongThenRight(lock);
        type(keypad, "2580");
        assertUnlocked(lock);
    }

    private void checkWrongThenRight(LockActivity lock) {
        // A wrong entry shows enter_password_error and keeps the lock open with nothing launched;
        // after 2 s the prompt returns to enter_password.
        assertPrompt(lock, R.id.lock_prompt, R.string.enter_password_error);
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        idle(2000);
        assertPrompt(lock, R.id.lock_prompt, R.string.enter_password);
    }

    private static void assertUnlocked(LockActivity lock) {
        assertStarted(lock, GalleryActivity.class);
        assertTrue(lock.isFinishing());
    }

    private static LockActivity lockScreen(int type, String key, String secret) {
        PrefsStore prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        // The three prefs are written before the activity is built, because LockActivity reads
        // them while it is created.
        prefs.putBoolean("finish_start_up", true);
        prefs.putInt("default_keypad_type", type);
        prefs.putString(key, secret);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        idle(0);
        return lock;
    }

    private static StartUpWizardActivity wizard() {
        StartUpWizardActivity wizard = Robolectric.buildActivity(StartUpWizardActivity.class).setup().get();
        idle(0);
        return wizard;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            keypad.findViewWithTag("key_" + digit).performClick();
        }
    }

    /** Drags through the given cells (1..9, row by row) of a laid-out pattern grid and releases. */
    private static void draw(View grid, int... cells) {
        // Cells are a third of the grid's width on both axes, so the grid is taken as square;
        // events hit cell centres. For cell 5, index 4 gives column 4 % 3 = 1 and row 4 / 3 = 1,
        // so the point is (1.5 * size, 1.5 * size).
        float size = grid.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times: DOWN on the first cell, MOVE through the rest,
        // then a final UP at the last cell, whose index is clamped by Math.min; all events share
        // one timestamp.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, size * (cell % 3 + 0.5f), size * (cell / 3 + 0.5f), 0));
        }
    }

    private static void assertPrompt(Activity activity, int viewId, int stringId) {
        assertEquals(activity.getString(stringId), ((TextView) activity.findViewById(viewId)).getText().toString());
    }

    private static void assertStarted(Activity activity, Class<?> target) {
        // Takes the next started intent off the queue; each call consumes one launch.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
    }
}
