/*
 * Wraps a Google Analytics Tracker built from the R.xml.global_tracker configuration and sends
 * screen views and category/action events through it. The tracker is created on the first send and
 * then shared. trackEvent also sends a one-time install event, remembered by a flag in the default
 * shared preferences.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivanix.gallery_lock1.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GaTracker {

    private static GaTracker instance;
    private Context context;
    /**
     * Static, so every GaTracker object sends through the same Tracker.
     */
    private static Tracker tracker;

    public GaTracker(Context context) {
        this.context = context;
    }

    public static GaTracker getInstance(Context context){
        if (instance == null) {
            instance = new GaTracker(context);
        }
        return instance;
    }


    /**
     * Synchronized on this object, so concurrent first sends through the same instance build only
     * one tracker.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }


    public void sendScreenView(String screenName) {
        Tracker t = getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void sendEventWithLabel(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void sendEvent(String category, String action) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    /**
     * The flag is committed before the event is sent, so the install event is attempted at most
     * once per preferences store, even if the send fails.
     */
    private void trackInstallOnce() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.getBoolean("tracked_install", false)) {
            sp.edit().putBoolean("tracked_install", true).commit();
            Log.d("DEBUG", "track install");
            sendEvent("Statistics", "install");
        }
    }
    /**
     * Each call checks the install flag first, so the first trackEvent also sends the install
     * event ahead of its own event.
     */
    public void trackEvent(String category, String action) {
        trackInstallOnce();
        Log.d("DEBUG", "track event:" + category + ":" + action);
        sendEvent(category, action);
    }
}
