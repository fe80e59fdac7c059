/*
 * Holds a launch-source constant and increments a start counter stored through PrefsStore.
 */
package app.gallery;

import android.content.Context;

/**
 * Launch bookkeeping: the "from" value of a start from the notification, and the start count.
 */
public class LaunchHelper {
    public static final String FROM_NOTIFY = "from_notify";

    /**
     * Counts one more start in "start_dialog_count".
     */
    public static void record(Context context) {
        PrefsStore prefs = PrefsStore.getInstance(context);
        // Read, then write: the counter starts from 0 when the key is absent, so the first call
        // stores 1.
        prefs.putInt("start_dialog_count", prefs.getInt("start_dialog_count", 0) + 1);
    }
}
