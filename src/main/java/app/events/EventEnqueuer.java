/*
 * Turns each enqueue call into a new QueuedEvent tagged with this emitter's source and appends it
 * to the queue given at construction. This class only adds to that queue and never reads from it.
 */
package app.events;

import app.api.EventEmitter;
import app.sources.EventSource;

import java.util.Queue;

public final class EventEnqueuer implements EventEmitter {
    public final EventSource source;
    public final String name;
    public final Queue<QueuedEvent> queue;
    
    public EventEnqueuer(EventSource source, Queue<QueuedEvent> queue) {
        this.source = source;
        // The name is copied from the source once, so if the source's name changes later, getName
        // still returns the old value.
        this.name = source.name;
        this.queue = queue;
    }

    @Override
    public final void enqueue() {
        QueuedEvent event = new QueuedEvent();
        System.currentTimeMillis();
        event.source = source;
        Thread.currentThread().getName();
        queue.add(event);
    }

    @Override
    public final String getName() {
        return name;
    }
}
