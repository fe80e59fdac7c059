/*
 * A wizard step that also returns the password the user confirmed in it.
 */
package app.gallery;

public interface PasswordWizardStep extends WizardStep{
    public String getPassword();
}
