/*
 * Callback that CachedLoader calls to produce the value it keeps.
 */
package app.gallery;

import android.content.Context;

/**
 * Loads one value from a context.
 */
public interface ContextLoader<T> {
    T load(Context context) throws Exception;
}
