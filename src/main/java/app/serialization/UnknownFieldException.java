/*
 * Reports a field index with no known field; index 3 gives "An unknown field for index 3".
 */
package app.serialization;

import app.runtime.Checks;

public class UnknownFieldException extends SerialException {
   public UnknownFieldException(int index) {
      this("An unknown field for index " + index, 0);
   }

   /**
    * Only mode 1 checks the message for null; the index constructor passes 0, so it skips the
    * check.
    */
   public UnknownFieldException(String message, int mode) {
      super(message);
      if(mode == 1) {
         Checks.requireParameter(message, "message");
      }

   }
}
