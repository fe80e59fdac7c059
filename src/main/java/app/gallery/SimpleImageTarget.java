package app.gallery;

/**
 * A target that receives the loaded resource in one callback.
 */
public abstract class SimpleImageTarget<R> implements ImageTarget<R> {

    public abstract void onResourceReady(R resource, ImageTransition<? super R> transition);
}
