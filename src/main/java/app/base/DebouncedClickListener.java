/*
 * Lets a click through only while no earlier accepted click is waiting on the main thread's queue,
 * so repeated taps delivered before the queued reset runs are dropped; subclasses receive accepted
 * clicks through onDebouncedClick.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final Runnable resetClickRunnable = DebouncedClickListener::enableClicks;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one accepted click blocks every subclass instance, not only the one tapped, until
     * the reset runs.
     */
    static boolean clickEnabled = true;

    @Override
    public final void onClick(View v) {
        if (DebouncedClickListener.clickEnabled) {
            DebouncedClickListener.clickEnabled = false;
            // Re-enabling is queued rather than done at once, so clicks already waiting in the
            // queue still see false and are ignored.
            DebouncedClickListener.mainHandler.post(DebouncedClickListener.resetClickRunnable);
            onDebouncedClick(v);
        }
    }

    private static void enableClicks() {
        DebouncedClickListener.clickEnabled = true;
    }

    public abstract void onDebouncedClick(View v);
}
