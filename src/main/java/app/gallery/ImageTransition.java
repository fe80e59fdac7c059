package app.gallery;

/**
 * How a delivered resource is brought on screen; ImageLoader passes null when none runs.
 */
public interface ImageTransition<R> {
}
