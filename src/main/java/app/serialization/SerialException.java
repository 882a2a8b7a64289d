/*
 * Base serialization failure; extending IllegalArgumentException means handlers for that type also
 * catch it.
 */
package app.serialization;

public class SerialException extends IllegalArgumentException {
   public SerialException(String message) {
      super(message);
   }

   public SerialException(String message, MissingFieldException cause) {
      super(message, cause);
   }
}
