// Stand-in for Umeng's UMGameAgent: no online-config server here, and sessions are only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    /**
     * There is no online configuration to fetch, so there is never a value.
     */
    public static String getConfigParams(Context context, String key) {
        return null;
    }

    public static void onResume(Context context) {
        Log.d("UMGameAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d("UMGameAgent", "onPause " + context.getClass().getName());
    }
}
