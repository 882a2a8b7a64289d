/*
 * Serialization error that also carries the list of missing fields; the list must be non-null, and
 * that is checked after the superclass is built.
 */
package app.serialization;

import app.runtime.Checks;

import java.util.List;

public final class MissingFieldException extends SerialException {
   public final List missingFields;

   public MissingFieldException(List missingFields, String message, MissingFieldException cause) {
      super(message, cause);
      Checks.requireParameter(missingFields, "missingFields");
      this.missingFields = missingFields;
   }
}
