package app.gallery;

/**
 * Where an ImageLoader load delivers its resource.
 */
public interface ImageTarget<R> {
}
