package app.sources;

/**
 * A named source of queued events.
 */
public class EventSource {
    public String name;

    public EventSource(String name) {
        this.name = name;
    }
}
