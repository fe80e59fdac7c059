/*
 * One static Logger instance, shared by all callers, forwards each error and its throwable to
 * Android's Log.e.
 */
package app.gallery;

import android.util.Log;

/**
 * Gives the shared logger of the SDK helpers.
 */
public class SdkCore {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
