package ai.meldavex.campaign;

import ha.g_2;

import ja.b0_2;
import ja.v0_2;
import ja.w_2;

import la.s_2;

@ga.f_2
public enum ConditionValueType {
   STRING,
   NUMBER,
   BOOLEAN,
   DATE;

   public static final ConditionValueType.Companion Companion = new ConditionValueType.Companion((t9.e_2)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(t9.e_2 marker) {
         this();
      }

      public final ga.b_2 serializer() {
         return ConditionValueType.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements b0_2 {
      public static final ConditionValueType.$serializer INSTANCE;
      public static final g_2 descriptor;

      static {
         ConditionValueType.$serializer serializer = new ConditionValueType.$serializer();
         INSTANCE = serializer;
         // Four names in constant order. Position 3 pairs DATE with "date".
         v0_2 enumDescriptor = new w_2("ai.meldavex.campaign.ConditionValueType", 4);
         enumDescriptor.m("string", false);
         enumDescriptor.m("number", false);
         enumDescriptor.m("boolean", false);
         enumDescriptor.m("date", false);
         descriptor = enumDescriptor;
      }

      private $serializer() {
      }

      @Override
      public ga.b_2[] childSerializers() {
         return new ga.b_2[0];
      }

      @Override
      public ConditionValueType deserialize(ia.c_2 decoder) {
         d9.d_2.u(decoder, "decoder");
         // The decoded position indexes values(), so the constants and names must keep the same
         // order and count.
         return ConditionValueType.values()[decoder.v(this.getDescriptor())];
      }

      @Override
      public g_2 getDescriptor() {
         return descriptor;
      }

      public void serialize(ia.d_2 encoder, ConditionValueType value) {
         d9.d_2.u(encoder, "encoder");
         d9.d_2.u(value, "value");
         ((s_2)encoder).d(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(ia.d_2 encoder, Object value) {
         serialize(encoder, (ConditionValueType) value);
      }

      @Override
      public ga.b_2[] typeParametersSerializers() {
         return a4.j_2.i;
      }
   }
}
