/*
 * Contract for a sink that forwards events to a settable callback.
 */
package app.events;

import functions.l_2;

public interface EventSink {
    void setHandler(l_2 callback);
}
