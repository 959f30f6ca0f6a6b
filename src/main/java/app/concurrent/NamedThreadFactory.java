/*
 * Creates threads for an executor, giving each thread the one name passed to the constructor and
 * setting its daemon flag from the constructor flag.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(daemon);

        return t;
    }

    final String threadName;
    final boolean daemon;

    NamedThreadFactory(final String threadName, final boolean daemon) {
        this.threadName = threadName;
        this.daemon = daemon;
    }
}
