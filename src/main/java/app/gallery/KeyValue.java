/*
 * Holds an immutable string key and value pair. The nested Key and Value subclasses add nothing
 * but a constructor and store the same two fields.
 */
package app.gallery;

/**
 * A key-value pair.
 */
public abstract class KeyValue {

    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static class Key extends KeyValue {

        public Key(String key, String value) {
            super(key, value);
        }
    }

    public static class Value extends KeyValue {

        public Value(String key, String value) {
            super(key, value);
        }
    }
}
