/*
 * Bundles two drawables into one mutable holder; createPair fills a fresh DrawablePair, whose
 * fields stay null until assigned.
 */
package app.gallery;

import android.graphics.drawable.Drawable;

public class DrawablePairs {

    public static class DrawablePair {
        public Drawable first = null;
        public Drawable second = null;
    }

    public static DrawablePair createPair(Drawable first, Drawable second) {
        DrawablePair pair = new DrawablePair();
        pair.first = first;
        pair.second = second;
        return pair;
    }

}
