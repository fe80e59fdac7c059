package app.gallery;

import android.graphics.drawable.Drawable;

/**
 * Holds two drawables. Either may be null.
 */
public class DrawablePairs {

    public static class DrawablePair {
        public Drawable first = null;
        public Drawable second = null;
    }

    public static DrawablePair createPair(Drawable first, Drawable second) {
        DrawablePair methodUptr = new DrawablePair();
        methodUptr.first = first;
        methodUptr.second = second;
        return methodUptr;
    }

}
