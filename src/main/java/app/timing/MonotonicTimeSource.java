/*
 * Task that passes the current System.nanoTime reading to its tracker and returns the tracker's
 * result.
 */
package app.timing;

import tasks.Task;

public final class MonotonicTimeSource extends Task {
    final TimeTracker clock;

    MonotonicTimeSource(TimeTracker clock, String name) {
        super(name, false, 2, null);
        this.clock = clock;
    }

    @Override
    public long execute() {
        return this.clock.update(System.nanoTime());
    }
}
