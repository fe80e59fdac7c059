/*
 * Launches the app the way a launcher would, under Robolectric with native graphics. It asks the
 * package manager for the launch intent and builds each activity from its intent. It keeps going
 * only while the current activity has finished itself and queued another launch. The first
 * activity that stays open after the looper is idled is drawn from its decor view into a bitmap
 * and written as a PNG, with its class name printed.
 */
package com.brivanix.photo.vault.photovault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.TestEnv;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -q test -Dtest=Start` resolves the launcher activity from the manifest, starts it with the
 * MediaStore stand-in registered, follows the activities it opens and saves what the last one shows to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Runs before the package manager is asked for anything, so the launch starts from the
        // same shared state the other tests begin with.
        TestEnv.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, with the intent it was
            // launched by.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs the work that creation posted, so an activity that finishes or starts
            // the next one from a posted task has done so before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the launched intent off Robolectric's queue; an
            // activity that stays open ends the loop.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha; the quality argument of 100 has no effect on PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown, saved " + png);
    }
}
