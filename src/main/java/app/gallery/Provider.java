/*
 * Exposes a single DataSource through getSource.
 */
package app.gallery;

public interface Provider {

    DataSource getSource();
}
