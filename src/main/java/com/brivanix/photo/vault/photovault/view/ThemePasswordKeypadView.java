/*
 * Gives the base keypad its text styling: bold dark grey digits at 24 sp.
 */
package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The app's keypad look: large dark bold digits over the key images.
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        this(context, null);
    }

    public ThemePasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructor has already filled keys by this point, so the delete key gets the
        // same text style as the digits.
        for (TextView key : keys) {
            key.setTextColor(Color.DKGRAY);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            key.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
