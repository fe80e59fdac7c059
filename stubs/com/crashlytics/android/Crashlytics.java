// Stand-in for Fabric Crashlytics: logs reported exceptions with android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        // Only logs here, while real Crashlytics records a non-fatal report.
        Log.e("Crashlytics", "logException", throwable);
    }
}
