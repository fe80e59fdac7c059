package app.gallery;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view, done by the platform.
 */
public class RevealAnimations {

    public static Animator createCircular(View view, int cx, int cy, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
    }
}
