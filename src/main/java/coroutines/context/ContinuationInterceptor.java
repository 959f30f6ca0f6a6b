/*
 * Context element, registered under the shared Key, that wraps continuations and later releases
 * the wrapped ones.
 */
package coroutines.context;

public interface ContinuationInterceptor extends CoroutineContextElement {
   InterceptorKey Key = InterceptorKey.INSTANCE;

   Continuation interceptContinuation(Continuation result);

   void releaseInterceptedContinuation(Continuation continuation);
}
