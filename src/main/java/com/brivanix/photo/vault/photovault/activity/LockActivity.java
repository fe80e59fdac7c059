/*
 * Sends the first launch to StartUpWizardActivity; otherwise it mounts a pattern or PIN fragment
 * according to a stored keypad type and listens for its entries. Each entry is compared with the
 * stored password for that input kind. A match unlocks the application and opens GalleryActivity;
 * a miss shows an error and animates the fragment.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.PhotoVaultApplication;
import com.brivanix.photo.vault.photovault.R;

import app.gallery.PasswordEntryFragment;
import app.gallery.PasswordEntryListener;
import app.gallery.PasswordResetListener;
import app.gallery.PatternLockFragment;
import app.gallery.PrefsStore;

/**
 * The app's start. Before the start-up wizard has saved a password it opens the wizard; after
 * that it asks for the saved PIN or pattern and opens the gallery when the entry matches.
 */
public class LockActivity extends AppCompatActivity implements PasswordEntryListener, PasswordResetListener {
    private TextView promptView;
    private PasswordEntryFragment pinFragment;
    private PatternLockFragment patternFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsStore prefs = PrefsStore.getInstance(this);
        // Calling finish after starting the wizard keeps this screen off the back stack, and the
        // return skips the lock layout entirely.
        if (!prefs.getBoolean("finish_start_up")) {
            startActivity(new Intent(this, StartUpWizardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_lock);
        promptView = findViewById(R.id.lock_prompt);
        Fragment fragment;
        // Type 1 selects the pattern; any other value, including the default 0, selects the PIN
        // keypad. Exactly one of the two fragment fields is then non-null, and later methods use
        // that to tell the modes apart.
        if (prefs.getInt("default_keypad_type", 0) == 1) {
            patternFragment = new PatternLockFragment();
            patternFragment.setPatternCallback(this);
            fragment = patternFragment;
        } else {
            pinFragment = new PasswordEntryFragment();
            pinFragment.setListener(this);
            fragment = pinFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.lock_container, fragment).commit();
    }

    @Override
    public void onPasswordEntered(String password) {
        String saved = PrefsStore.getInstance(this).getString(patternFragment != null ? "gesture_password" : "number_password");
        // password is the receiver, so a null saved value gives false instead of an exception;
        // password itself must be non-null.
        if (password.equals(saved)) {
            ((PhotoVaultApplication) getApplication()).setLocked(false);
            startActivity(new Intent(this, GalleryActivity.class));
            finish();
        } else {
            promptView.setText(R.string.enter_password_error);
            if (patternFragment != null) {
                patternFragment.showWrongPattern();
            } else {
                pinFragment.shakeKeypad();
            }
        }
    }

    @Override
    public void onPasswordReset() {
        promptView.setText(R.string.enter_password);
    }
}
