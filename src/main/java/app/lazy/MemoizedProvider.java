/*
 * Wraps a javax.inject Provider so the delegate's get runs at most once, and every later get
 * returns that same cached object.
 */
package app.lazy;

import javax.inject.Provider;

public final class MemoizedProvider implements Provider {
   /**
    * Sentinel meaning "not computed yet", distinct from any result, including null.
    */
   public static final Object UNSET = new Object();
   public volatile Provider delegate;
   public volatile Object value;

   public MemoizedProvider(Provider delegate) {
      this.delegate = delegate;
      this.value = UNSET;
   }

   @Override
   public final Object get() {
      Object result = this.value;
      Object unset = UNSET;
      if(result == unset) {
         // Double-checked locking: the delegate is asked at most once.
         synchronized(this) {
            result = this.value;
            if(result == unset) {
               result = this.delegate.get();
               // Because synchronized is reentrant, a nested get from inside delegate.get on the
               // same thread may already have stored a value; a different one signals a cycle.
               Object current = this.value;
               if(current != unset && current != result) {
                  throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
               }

               this.value = result;
               // Drops the delegate once value is set, since it is never asked again.
               this.delegate = null;
            }
         }
      }

      return result;
   }
}
