/*
 * Finds the package name of the app's installer through PackageManager and loads it through a
 * CachedLoader. The loader turns a null installer into an empty string, and
 * resolveInstallerPackage turns that empty string back into null. Any exception is logged and also
 * gives null.
 */
package app.gallery;

import android.content.Context;

public class InstallerNameResolver {
    private final ContextLoader<String> loader;
    private final CachedLoader<String> resultCache;

    public InstallerNameResolver() {
        loader = new ContextLoader<String>() {
            @Override
            public String load(Context context) {
                return loadInstallerPackage(context);
            }

            public String loadInstallerPackage(Context context) {
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName == null ? "" : installerPackageName;
            }
        };
        resultCache = new CachedLoader<String>();
    }

    public String resolveInstallerPackage(Context c) {
        try {
            final String result = resultCache.load(c, loader);
            if ("".equals(result)) {
                return null;
            }
            return result;
        } catch (Exception e) {
            SdkCore.getLogger().e("Fabric", "Failed to determine installer package name", e);
            return null;
        }
    }
}
