/*
 * Memoizes one loaded value; because load is synchronized, concurrent first callers run the loader
 * only once between them.
 */
package app.gallery;

import android.content.Context;

/**
 * Keeps the first value a loader returns; later calls give that value without loading again.
 */
public class CachedLoader<T> {
    private T value;

    public synchronized T load(Context context, ContextLoader<T> loader) throws Exception {
        // A null result leaves value null, so the loader runs again on the next call.
        if (value == null) {
            value = loader.load(context);
        }
        return value;
    }
}
