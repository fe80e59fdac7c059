// Stand-in for Google Analytics' Tracker: logs each screen name and hit with android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only logs, while the real Tracker dispatches the hit.
        Log.d("GoogleAnalytics", "send screen=" + screenName + " " + params);
    }
}
