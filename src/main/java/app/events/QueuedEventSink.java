/*
 * Event sink that holds events in a bounded queue of capacity 512 and hands the queued events to
 * the handler when one is set.
 */
package app.events;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import functions.l_2;

public final class QueuedEventSink implements EventSink {
    private l_2 handler;

    private final Object lock = new Object();
    private final ArrayBlockingQueue<Event> queue = new ArrayBlockingQueue<>(512);

    @Override
    public void setHandler(l_2 handler) {
        ArrayList<Event> events;

        synchronized (lock) {
            this.handler = handler;
            events = new ArrayList<>();
            // The handler swap and the drain happen together under the lock. The events are
            // invoked afterwards, outside the lock, so handler code never runs while the lock is
            // held.
            queue.drainTo(events);
        }

        for (Event event : events) {
            // With a null handler, the drained events are dropped rather than kept.
            if (handler == null) {
                continue;
            }

            handler.invoke(event);
        }
    }
}
