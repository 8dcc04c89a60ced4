package app.events;

/**
 * Marks a queued event.
 */
public interface Event {
}
