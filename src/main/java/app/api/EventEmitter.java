package app.api;

/**
 * Something that records an event under a name.
 */
public interface EventEmitter {
    void enqueue();

    String getName();
}
