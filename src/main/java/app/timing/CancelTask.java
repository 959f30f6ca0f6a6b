/*
 * Timeout watchdog that cancels its target operation once the timeout fires.
 */
package app.timing;

import io.TimeoutWatchdog;

public final class CancelTask extends TimeoutWatchdog {
    final CancellableOperation target;

    CancelTask(CancellableOperation target) {
        this.target = target;
    }

    @Override
    protected void onTimeout() {
        target.cancel();
    }
}
