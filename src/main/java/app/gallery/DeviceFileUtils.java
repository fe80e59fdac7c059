/*
 * Static device helpers: a single short vibration, recursive deletion of a file or directory tree,
 * and creation of a directory path with its parents.
 */
package app.gallery;

import android.content.Context;
import android.os.Vibrator;

import java.io.File;

public class DeviceFileUtils {

    public static void vibrate(Context context) {
        // Durations are in milliseconds: wait 50 ms, then vibrate for 80 ms.
        long[] pattern = {50, 80}; // 停止 开启
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once, so the vibration stops by itself and needs no
        // cancel.
        vibrator.vibrate(pattern, -1); // -1：不重复，只震动一次
    }

    /**
     * Works depth-first, emptying subdirectories by recursion before deleting the directory
     * itself, because File.delete cannot remove a non-empty directory. Null paths are ignored, and
     * failed deletes are not reported.
     */
    public static void deleteRecursive(String pathString) {
        if(pathString != null) {
            File fileOrDirectory = new File(pathString);
            if(fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles())
                        if (child.isDirectory()) {
                            deleteRecursive(child.getPath());
                        } else {
                            child.delete();
                        }
                }
                fileOrDirectory.delete();
            }
            else {
                fileOrDirectory.delete();
            }
        }
    }

    public static void makeDirs(String filePath){
        File file = new File(filePath);
        // Creates any missing parents. The boolean result is ignored, so an existing directory or
        // a failure passes silently.
        file.mkdirs();
    }

}
