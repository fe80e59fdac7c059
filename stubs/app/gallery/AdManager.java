// Stand-in for the ad network's manager: it never has an ad, so every load fails for type 10.
package app.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static AdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdLoadListener> listeners = new ArrayList<>();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isAdReady() {
        return false;
    }

    /**
     * Reports onAdFailed(type 10, posid 0) on the main thread after a load time, to the listeners
     * present then.
     */
    public void loadAd() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AdLoadListener listener : new ArrayList<>(listeners)) {
                    listener.onAdFailed(new AdItem(10), 0);
                }
            }
        }, 1000);
    }

    public void addListener(AdLoadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdLoadListener listener) {
        listeners.remove(listener);
    }

    public View getAdView() {
        return null;
    }
}
