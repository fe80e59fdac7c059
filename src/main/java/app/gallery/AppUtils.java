/*
 * Builds fixed vault folder paths from external storage and wraps PackageManager lookups to test
 * for, launch, or send the user to the store page of another package. openPackage chains the other
 * two calls: the installed check first, then either a launch or a store intent.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

/**
 * The vault's folders and the checks and launches of other packages.
 */
public class AppUtils {

    /**
     * The vault folder under external storage and the gallery folders inside it.
     */
    public static class RootDir {
        /**
         * Computed once, when RootDir is first loaded; dirPaths and dirNames are built from it in
         * the same static initialisation, so all three share this root.
         */
        public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PhotoVault";
        /**
         * Every gallery folder there may be (at most ten galleries).
         */
        public static String[] dirPaths = {
                rootPath + "/gallery_1", rootPath + "/gallery_2", rootPath + "/gallery_3",
                rootPath + "/gallery_4", rootPath + "/gallery_5", rootPath + "/gallery_6",
                rootPath + "/gallery_7", rootPath + "/gallery_8", rootPath + "/gallery_9",
                rootPath + "/gallery_10"};
        /**
         * The three default galleries created on the first run.
         */
        public static String[] dirNames = {dirPaths[0], dirPaths[1], dirPaths[2]};
    }

    /**
     * Flags 0 make getPackageInfo a pure existence check; the NameNotFoundException it throws for
     * an unknown package becomes the false result.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; does nothing when it has none.
     */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Launches the package when installed, else opens its store page (the market app, or the web
     * page when no app handles market: links).
     */
    public static void openPackage(Context context, String packageName) {
        if (isInstalled(context, packageName)) {
            launch(context, packageName);
            return;
        }
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Checking resolveActivity first avoids an ActivityNotFoundException when no app handles
        // market: URIs; in that case the https page is opened instead.
        if (market.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(market);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
