package app.gallery;

/**
 * Told how an ImageLoader load ended. Returning true means the callback handled the result, so
 * the target does not get it.
 */
public interface ImageLoadListener<T, R> {

    boolean onException(Exception e, T model, ImageTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, ImageTarget<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
