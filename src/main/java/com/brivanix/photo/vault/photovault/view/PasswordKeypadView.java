/*
 * Builds a PIN keypad entirely in code: an indicator row on top, then twelve key slots laid out
 * three per row. Digit taps are collected in a buffer up to the number of indicators. Once the
 * buffer is full, the PasswordEntryListener gets the whole entry. setPasswordImages must be called
 * before any input is accepted, because it creates the indicators and so fixes the PIN length.
 * clearPassword empties the buffer and later tells the PasswordKeypadListener.
 */
package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.DrawablePairs;
import app.gallery.PasswordEntryListener;

/**
 * Numeric keypad built in code: a row of indicators (one per digit) over a 3x4 grid of keys
 * 1..9, a blank, 0 and delete. Keys carry the tags "key_0".."key_9" and "key_del".
 */
public class PasswordKeypadView extends LinearLayout {

    /**
     * Notified after clearPassword, on a later main-thread pass.
     */
    public interface PasswordKeypadListener {
        void onKeypadReset();
    }

    /**
     * The null entry becomes an empty spacer in the bottom-left slot; the last entry is always the
     * delete key.
     */
    private static final String[] LABELS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", "Del"};

    /**
     * Holds the eleven real keys in LABELS order with the spacer skipped: index 0..8 are 1..9,
     * index 9 is 0 and index 10 is delete. Subclasses restyle them through this list.
     */
    protected final List<TextView> keys = new ArrayList<>();
    private final LinearLayout indicatorRow;
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Kept parallel to indicators, one pair per place; showEntry reads both lists by the same
     * index.
     */
    private final List<DrawablePairs.DrawablePair> indicatorImages = new ArrayList<>();
    private final StringBuilder entry = new StringBuilder();
    private PasswordEntryListener entryListener;
    private PasswordKeypadListener keypadListener;
    private boolean inputEnabled = true;

    public PasswordKeypadView(Context context) {
        this(context, null);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // At density 2.0, a 64 dp key is 128 px with 16 px margins on each side.
        int keySize = dp(64);
        int margin = dp(8);
        indicatorRow = new LinearLayout(context);
        indicatorRow.setGravity(Gravity.CENTER);
        addView(indicatorRow, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40)));
        LinearLayout row = null;
        for (int i = 0; i < LABELS.length; i++) {
            // Every third label starts a new horizontal row: slots 0, 3, 6 and 9 open rows one to
            // four.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(keySize, keySize);
            lp.setMargins(margin, margin, margin, margin);
            if (LABELS[i] == null) {
                row.addView(new View(context), lp);
                continue;
            }
            final String label = LABELS[i];
            // Only the final LABELS slot deletes; every other key appends its own label as a
            // digit.
            final boolean delete = i == LABELS.length - 1;
            TextView key = new TextView(context);
            key.setText(label);
            key.setGravity(Gravity.CENTER);
            key.setTag(delete ? "key_del" : "key_" + label);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delete) {
                        deleteDigit();
                    } else {
                        addDigit(label);
                    }
                }
            });
            row.addView(key, lp);
            keys.add(key);
        }
    }

    public void setKeypadListener(PasswordKeypadListener listener) {
        keypadListener = listener;
    }

    public void setOnValidatePasswordListener(PasswordEntryListener listener) {
        entryListener = listener;
    }

    /**
     * One indicator per pair: the first drawable marks an empty place, the second an entered digit.
     */
    public void setPasswordImages(List<DrawablePairs.DrawablePair> images) {
        indicatorRow.removeAllViews();
        indicators.clear();
        indicatorImages.clear();
        for (DrawablePairs.DrawablePair pair : images) {
            // Each indicator gets its own copies, since callers pass one drawable for every place.
            indicatorImages.add(DrawablePairs.createPair(copy(pair.first), copy(pair.second)));
            ImageView indicator = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(dp(24), dp(24));
            lp.setMargins(dp(6), 0, dp(6), 0);
            indicatorRow.addView(indicator, lp);
            indicators.add(indicator);
        }
        showEntry();
    }

    /**
     * Images for the keys 1 to 9, then 0: first is the normal look, second the pressed one.
     */
    public void setNumberImages(List<DrawablePairs.DrawablePair> images) {
        // Images follow key order, so image 0 goes to key 1 and image 9 to key 0. The cap of 10
        // keeps extra images off the delete key.
        for (int i = 0; i < images.size() && i < 10; i++) {
            keys.get(i).setBackground(keyBackground(images.get(i)));
        }
    }

    public void setDeleteImage(DrawablePairs.DrawablePair image) {
        // The last entry in keys is always the delete key.
        keys.get(keys.size() - 1).setBackground(keyBackground(image));
    }

    /**
     * The reset is reported after the caller's own handler has run, so the listener sees the state
     * that handler leaves.
     */
    public void clearPassword() {
        // Clearing also redraws every indicator in its empty state before the listener is told.
        entry.setLength(0);
        showEntry();
        // post defers the callback to a later main-thread message.
        post(new Runnable() {
            @Override
            public void run() {
                if (keypadListener != null) {
                    keypadListener.onKeypadReset();
                }
            }
        });
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    private void addDigit(String digit) {
        // With no indicators, the length check is already true at 0, so no digit is accepted until
        // setPasswordImages has run. The check also stops further digits once the entry is full.
        if (!inputEnabled || entry.length() >= indicators.size()) {
            return;
        }
        entry.append(digit);
        showEntry();
        // The listener fires once, on the digit that fills the last place; later taps are ignored
        // until delete or clearPassword shortens the entry.
        if (entry.length() == indicators.size() && entryListener != null) {
            entryListener.onPasswordEntered(entry.toString());
        }
    }

    private void deleteDigit() {
        if (inputEnabled && entry.length() > 0) {
            entry.deleteCharAt(entry.length() - 1);
            showEntry();
        }
    }

    private void showEntry() {
        for (int i = 0; i < indicators.size(); i++) {
            DrawablePairs.DrawablePair pair = indicatorImages.get(i);
            // Places before the entry's length show the filled drawable; for example, with 4
            // indicators and 2 digits, places 0 and 1 show second and places 2 and 3 show first.
            indicators.get(i).setImageDrawable(i < entry.length() ? pair.second : pair.first);
        }
    }

    private static Drawable keyBackground(DrawablePairs.DrawablePair pair) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first state set that
        // matches; the empty set added last matches every state, so it acts as the fallback.
        if (pair.second != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, pair.second);
        }
        if (pair.first != null) {
            background.addState(new int[0], pair.first);
        }
        return background;
    }

    private Drawable copy(Drawable drawable) {
        // A drawable without constant state is returned as it is, so in that case all places share
        // the one instance.
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        // mutate gives each copy its own state, so changing one indicator's drawable does not
        // change the others built from the same source.
        return drawable.getConstantState().newDrawable(getResources()).mutate();
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
