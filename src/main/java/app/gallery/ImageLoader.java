package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images through Glide: with(context).load(model), then options, then into(...).
 */
public class ImageLoader {
    private RequestManager manager;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public Request<Integer> load(Integer resourceId) {
        return new Request<>(manager.load(resourceId));
    }

    public Request<Uri> load(Uri uri) {
        return new Request<>(manager.load(uri));
    }

    public Request<String> load(String url) {
        return new Request<>(manager.load(url));
    }

    /**
     * One load. The option methods change it and return it; into(...) starts it.
     */
    public static class Request<T> {
        private DrawableRequestBuilder<T> builder;
        // The target given to into(SimpleImageTarget), passed on to the listener; null for an
        // ImageView.
        private ImageTarget<ImageDrawable> target;

        Request(DrawableRequestBuilder<T> builder) {
            this.builder = builder;
        }

        public Request<T> centerCrop() {
            builder.centerCrop();
            return this;
        }

        public Request<T> placeholder(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        public Request<T> skipMemoryCache(boolean skip) {
            builder.skipMemoryCache(skip);
            return this;
        }

        public Request<T> diskCacheStrategy(DiskCacheStrategy strategy) {
            builder.diskCacheStrategy(strategy);
            return this;
        }

        /**
         * The listener gets the model as a string. Returning true from a callback keeps the
         * result from the target.
         */
        public Request<T> listener(final ImageLoadListener<String, ImageDrawable> listener) {
            builder.listener(new RequestListener<T, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, T model, Target<GlideDrawable> glideTarget, boolean isFirstResource) {
                    return listener.onException(e, String.valueOf(model), target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> glideTarget, boolean isFromMemoryCache, boolean isFirstResource) {
                    return listener.onResourceReady(new ImageDrawable(resource), String.valueOf(model), target, isFromMemoryCache, isFirstResource);
                }
            });
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }

        /**
         * Delivers the image at its original size; the transition is null, as no animation runs.
         */
        public void into(final SimpleImageTarget<ImageDrawable> simpleTarget) {
            target = simpleTarget;
            builder.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    simpleTarget.onResourceReady(new ImageDrawable(resource), null);
                }
            });
        }
    }
}
