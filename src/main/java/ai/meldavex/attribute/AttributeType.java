/*
 * Lists the four attribute value kinds, each with a fixed numeric code from 1 to 4. The static
 * fromInt delegates to the companion, which maps a code back to its constant.
 */
package ai.meldavex.attribute;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AttributeType {
   STRING(1),
   NUMBER(2),
   BOOLEAN(3),
   DATE(4);

   public static final AttributeType.Companion Companion = new AttributeType.Companion((DefaultConstructorMarker)null);
   /**
    * Codes are one higher than ordinals: DATE has ordinal 3 but value 4, so stored data must use
    * getValue, not ordinal.
    */
   private final int value;

   private AttributeType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }

   /**
    * Static bridge so Java callers need not go through Companion.
    */
   public static AttributeType fromInt(int value) {
      return Companion.fromInt(value);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // Maps a stored numeric value back to its type, or null when unknown.
      public final AttributeType fromInt(int value) {
         AttributeType type;
         switch(value) {
         case 1:
            type = AttributeType.STRING;
            break;
         case 2:
            type = AttributeType.NUMBER;
            break;
         case 3:
            type = AttributeType.BOOLEAN;
            break;
         case 4:
            type = AttributeType.DATE;
            break;
         // For example fromInt(0) or fromInt(5) reaches here and yields null, so callers must
         // check the result.
         default:
            type = null;
         }

         return type;
      }
   }
}
