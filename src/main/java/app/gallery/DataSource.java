package app.gallery;

/**
 * What a Provider supplies for its callers to read from.
 */
public interface DataSource {
}
