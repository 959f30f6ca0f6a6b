/*
 * Memoizes a Provider: the first successful get calls the delegate and caches its result, and
 * every later get returns that same object. Double-checked locking on volatile fields keeps the
 * cached path lock-free. A private sentinel marks the unset state, so a null result is cached as
 * well.
 */
package di.provider;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class DoubleCheck implements Provider {

   private static final Object UNINITIALIZED = new Object();
   private volatile Provider delegate;
   private volatile Object instance = UNINITIALIZED;

   private DoubleCheck(Provider delegate) {
      this.delegate = delegate;
   }

   public static Provider wrap(Provider delegate) {
      if (delegate == null) throw new IllegalArgumentException("delegate cannot be null");
      // Wrapping an existing DoubleCheck is skipped, so a value is never cached twice over.
      if (delegate instanceof DoubleCheck) {
         return delegate;
      }
      return new DoubleCheck(delegate);
   }

   public static Object checkSameResult(Object previous, Object result) {
      // The lock is reentrant: if the delegate calls back into get on the same thread, the inner
      // call stores a value first, and the outer result is accepted only if it is the identical
      // object.
      if (previous == UNINITIALIZED || previous == result)
      {
         return result;
      }

      throw new IllegalStateException(
              "Scoped provider was invoked recursively returning "
                      + "different results: "
                      + previous
                      + " & "
                      + result
                      + ". This is likely "
                      + "due to a circular dependency.");
   }

   @Override
   public Object get() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
      Object result = instance;
      if (result == UNINITIALIZED) {
         synchronized (this) {
            result = instance;
            if (result == UNINITIALIZED) {
               result = delegate.get();
               instance = checkSameResult(instance, result);
               // The delegate is dropped only after success; if delegate.get throws, instance
               // stays unset and the next call retries with the same delegate.
               delegate = null;
            }
         }
      }
      return result;
   }
}
