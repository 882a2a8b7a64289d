package ai.meldavex.campaign;

import ha.g_2;

import ja.b0_2;
import ja.v0_2;
import ja.w_2;

import la.s_2;

@ga.f_2
public enum ConditionValueOperator {
   EQUAL,
   GREATER,
   LESS,
   GREATER_OR_EQUAL,
   LESS_OR_EQUAL;

   public static final ConditionValueOperator.Companion Companion = new ConditionValueOperator.Companion((t9.e_2)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(t9.e_2 marker) {
         this();
      }

      public final ga.b_2 serializer() {
         return ConditionValueOperator.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements b0_2 {
      public static final ConditionValueOperator.$serializer INSTANCE;
      public static final g_2 descriptor;

      static {
         ConditionValueOperator.$serializer serializer = new ConditionValueOperator.$serializer();
         INSTANCE = serializer;
         // Symbols are added in constant order. Position 3, for example, pairs GREATER_OR_EQUAL
         // with ">=".
         v0_2 enumDescriptor = new w_2("ai.meldavex.campaign.ConditionValueOperator", 5);
         enumDescriptor.m("==", false);
         enumDescriptor.m(">", false);
         enumDescriptor.m("<", false);
         enumDescriptor.m(">=", false);
         enumDescriptor.m("<=", false);
         descriptor = enumDescriptor;
      }

      private $serializer() {
      }

      @Override
      public ga.b_2[] childSerializers() {
         return new ga.b_2[0];
      }

      @Override
      public ConditionValueOperator deserialize(ia.c_2 decoder) {
         d9.d_2.u(decoder, "decoder");
         // Indexes values() with the decoded position, so the constants and the symbols must keep
         // the same order and count.
         return ConditionValueOperator.values()[decoder.v(this.getDescriptor())];
      }

      @Override
      public g_2 getDescriptor() {
         return descriptor;
      }

      public void serialize(ia.d_2 encoder, ConditionValueOperator value) {
         d9.d_2.u(encoder, "encoder");
         d9.d_2.u(value, "value");
         ((s_2)encoder).d(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(ia.d_2 encoder, Object value) {
         serialize(encoder, (ConditionValueOperator) value);
      }

      @Override
      public ga.b_2[] typeParametersSerializers() {
         return a4.j_2.i;
      }
   }
}
