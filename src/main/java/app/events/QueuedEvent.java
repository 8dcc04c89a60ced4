/*
 * An event record that holds only its source, which EventEnqueuer sets before queueing.
 */
package app.events;

import app.sources.EventSource;

public final class QueuedEvent implements Event {
  public EventSource source;
}
