/*
 * A context that is itself a single element, identified by its own key.
 */
package coroutines.context;

public interface CoroutineContextElement extends CoroutineContext {
   Key getKey();

   @Override
   CoroutineContextElement get(Key key);
}
