/*
 * Lists the two campaign kinds with fixed codes 1 and 2. fromInt maps a code back and, unlike
 * AttributeType, throws on an unknown code instead of returning null.
 */
package ai.meldavex.campaign;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CampaignType {
   INAPP(1),
   NOTIFICATION(2);

   public static final CampaignType.Companion Companion = new CampaignType.Companion((DefaultConstructorMarker)null);
   private final int value;

   private CampaignType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }

   public static CampaignType fromInt(int value) {
      return Companion.fromInt(value);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final CampaignType fromInt(int value) {
         try {
            CampaignType type;
            if (value != 1) {
               if (value != 2) {
                  // For example fromInt(3) throws an Exception with message "Unknown CampaignType
                  // 3".
                  throw new Exception("Unknown CampaignType " + value);
               }

               type = CampaignType.NOTIFICATION;
            } else {
               type = CampaignType.INAPP;
            }

            return type;
         } catch (Throwable thrown) {
            // The catch rethrows the same Throwable unchanged; sneakyThrow never returns, and its
            // return type lets the call be written after throw.
            throw sneakyThrow(thrown);
         }
      }

      // Rethrows a checked exception without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         // The cast to T is unchecked under erasure, so the checked exception escapes without a
         // throws clause.
         throw (T) thrown;
      }
   }
}
