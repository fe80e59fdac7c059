/*
 * Notified when the password keypad is reset, so its owner can react.
 */
package app.gallery;

public interface PasswordResetListener {
    public void onPasswordReset();
}
