package ai.meldavex.campaign;

import ha.g_2;

import java.util.Date;

import la.s_2;

// Serializes a date as epoch milliseconds.
public final class DateSerializer implements ga.b_2 {
   public static final DateSerializer INSTANCE = new DateSerializer();
   private static final g_2 descriptor;

   static {
      descriptor = d9.d_2.b("ai.meldavex.campaign.DateSerializer", ha.e_2.g);
   }

   private DateSerializer() {
   }

   @Override
   public Date deserialize(ia.c_2 decoder) {
      d9.d_2.u(decoder, "decoder");
      // Round-trips through getTime, so the instant keeps millisecond precision and no time zone
      // is stored. A value of 0 decodes to the epoch start.
      return new Date(decoder.c());
   }

   @Override
   public g_2 getDescriptor() {
      return descriptor;
   }

   public void serialize(ia.d_2 encoder, Date value) {
      d9.d_2.u(encoder, "encoder");
      d9.d_2.u(value, "value");
      ((s_2)encoder).g(value.getTime());
   }

   @Override
   public void serialize(ia.d_2 encoder, Object value) {
      serialize(encoder, (Date) value);
   }
}
