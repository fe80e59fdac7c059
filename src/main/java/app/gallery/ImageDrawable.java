package app.gallery;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * A loaded image: draws the drawable Glide decoded.
 */
public class ImageDrawable extends LayerDrawable {

    ImageDrawable(GlideDrawable drawable) {
        super(new Drawable[]{drawable});
    }
}
