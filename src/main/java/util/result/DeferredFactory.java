package util.result;

import functions.Supplier;

/**
 * Delegates toDeferred to DeferredHelper, passing the supplier through unchanged.
 */
public final class DeferredFactory extends ResultBase {
    public static DeferredResult toDeferred(Supplier supplier) {
        return DeferredHelper.toDeferred(supplier);
    }
}
