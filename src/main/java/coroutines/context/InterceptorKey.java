/*
 * Singleton key for the continuation interceptor; the private constructor keeps a single instance.
 */
package coroutines.context;

public final class InterceptorKey implements Key {
   static final InterceptorKey INSTANCE = new InterceptorKey();

   private InterceptorKey() {
   }
}
