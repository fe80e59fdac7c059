/*
 * Service whose onBind returns null, so it accepts no binding and can only be started; it also
 * declares the static field a.
 */
package com.brivanix.photo.vault.photovault;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service GalleryActivity starts each time it becomes visible. GalleryActivity
 * resets the counter a on every launch.
 */
public class GalleryService extends Service {
    public static int a;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
