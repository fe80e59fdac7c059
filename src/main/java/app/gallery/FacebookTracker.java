/*
 * Forwards value events to the Facebook AppEventsLogger, held in a lazily created, process-wide
 * instance.
 */
package app.gallery;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookTracker extends EventLogger {

    private static FacebookTracker instance;

    private Context context;
    private AppEventsLogger facebookLogger;

    public FacebookTracker(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is the one kept, and contexts from later calls are ignored.
     */
    public static FacebookTracker getInstance(Context context){
        if(instance == null){
            instance = new FacebookTracker(context);
        }
        return instance;
    }

    /**
     * Creates the logger on first use. If creation throws, the field stays null and the next call
     * tries again.
     */
    private AppEventsLogger getLogger(){
        if(facebookLogger == null){
            try{
                facebookLogger = AppEventsLogger.newLogger(context);
            }catch(Exception ignored){
            }
        }
        return facebookLogger;
    }



    @Override
    public void logEvent(String eventName, double value) {
        getLogger().logEvent(eventName, value);
    }
}
