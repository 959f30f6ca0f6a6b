/*
 * Callback for a suspended computation, exposing its context and resuming with a result.
 */
package coroutines.context;

public interface Continuation {
   CoroutineContext getContext();

   void resumeWith(Object result);
}
