/*
 * Abstract tracker with a single logEvent taking a name and a double.
 */
package app.gallery;

/**
 * Base of the trackers that log an event with a numeric value.
 */
public abstract class EventLogger {
    public abstract void logEvent(String eventName, double value);
}
