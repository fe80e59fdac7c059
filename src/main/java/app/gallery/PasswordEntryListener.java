/*
 * Receives each completed password string from a keypad or pattern view.
 */
package app.gallery;

public interface PasswordEntryListener {
    public void onPasswordEntered(String password);
}
