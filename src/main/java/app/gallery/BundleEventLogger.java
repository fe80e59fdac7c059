/*
 * Declares four logEvent overloads that differ only in their parameter shapes; each subclass
 * decides how every shape maps to a tracked event.
 */
package app.gallery;

/**
 * Base of the trackers that log events with a parameter bundle.
 */
public abstract class BundleEventLogger {
    public abstract void logEvent(String eventName, String action);

    public abstract void logEvent(String eventName, String key, String value);

    public abstract void logEvent(String eventName, String action, long value);

    public abstract void logEvent(String eventName, long value);
}
