/*
 * Lets a wizard step report the string resource id of its title.
 */
package app.gallery;

import android.support.annotation.StringRes;

public interface WizardStep {
    public @StringRes int getTitle();
}
