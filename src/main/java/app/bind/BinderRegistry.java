package app.bind;

import butterknife.Unbinder;

public final class BinderRegistry {
    // Loading this class also initializes the Unbinder class.
    static { final Unbinder unbinder = Unbinder.EMPTY; }

    /**
     * Calling this loads the class, which runs the static block above and so initializes Unbinder.
     */
    public static void initialize() {
    }
}
