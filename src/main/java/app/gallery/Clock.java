/*
 * Abstracts a source of long timestamps behind one method.
 */
package app.gallery;

public interface Clock {
    long getTimestamp();
}
