/*
 * Keyed collection of context elements that can be folded, looked up, or reduced by key.
 */
package coroutines.context;

import functions.Function2;

public interface CoroutineContext {
   Object fold(Object initial, Function2 operation);

   CoroutineContextElement get(Key key);

   CoroutineContext minusKey(Key key);
}
