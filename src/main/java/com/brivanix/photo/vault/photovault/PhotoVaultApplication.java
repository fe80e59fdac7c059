/*
 * Application subclass holding one lock flag, which starts true and changes only through
 * setLocked.
 */
package com.brivanix.photo.vault.photovault;

import android.app.Application;

/**
 * The application. It remembers whether the vault is locked; the start-up wizard unlocks it once
 * the first password is saved.
 */
public class PhotoVaultApplication extends Application {
    private boolean locked = true;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
