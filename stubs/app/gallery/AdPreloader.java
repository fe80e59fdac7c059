// Stand-in for the ad network's preloader: asks AdManager to load when no ad is ready.
package app.gallery;

import android.content.Context;

public class AdPreloader {
    public static void preload(Context context) {
        AdManager manager = AdManager.getInstance(context);
        if (!manager.isAdReady()) {
            manager.loadAd();
        }
    }
}
