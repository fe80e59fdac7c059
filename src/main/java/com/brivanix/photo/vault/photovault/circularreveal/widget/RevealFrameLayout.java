/*
 * Plain FrameLayout subclass with only the code and XML-inflation constructors, so it can be named
 * in layouts.
 */
package com.brivanix.photo.vault.photovault.circularreveal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the ad panel that GalleryActivity opens and closes with a circular reveal.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
