/*
 * Hands out view IDs through View.generateViewId, which avoids collisions with IDs defined in
 * resources.
 */
package app.ui;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    public static int generateId() {
        return View.generateViewId();
    }
}
