/*
 * Static helpers that forward continuation interception and the suspended-marker lookup to their
 * supporting classes.
 */
package app.coroutines;

import coroutines.context.Continuation;

public final class IntrinsicsKt extends CoroutineIntrinsics {
    public static Continuation intercepted(Continuation c) {
        return InterceptionSupport.intercepted(c);
    }

    public static Object getCoroutineSuspended() {
        return CoroutineIntrinsics.getCoroutineSuspended();
    }
}
