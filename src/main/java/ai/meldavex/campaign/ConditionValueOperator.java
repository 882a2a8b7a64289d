/*
 * Declares five comparison operators and a kotlinx.serialization serializer that writes them as
 * symbols such as "==" and ">=". Companion.serializer returns the single $serializer instance.
 * Encoding writes the ordinal, and decoding turns a symbol's element index back into the constant,
 * so the symbol order must follow the declaration order.
 */
package ai.meldavex.campaign;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@kotlinx.serialization.Serializable
public enum ConditionValueOperator {
   EQUAL,
   GREATER,
   LESS,
   GREATER_OR_EQUAL,
   LESS_OR_EQUAL;

   public static final ConditionValueOperator.Companion Companion = new ConditionValueOperator.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final KSerializer serializer() {
         return ConditionValueOperator.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final ConditionValueOperator.$serializer INSTANCE;
      public static final SerialDescriptor descriptor;

      static {
         ConditionValueOperator.$serializer serializer = new ConditionValueOperator.$serializer();
         INSTANCE = serializer;
         // The element count 5 must equal the number of constants for decoding to index correctly.
         PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("ai.meldavex.campaign.ConditionValueOperator", 5);
         // Symbols are added by ordinal: index 0 EQUAL is "==", 3 GREATER_OR_EQUAL is ">=", 4
         // LESS_OR_EQUAL is "<=".
         enumDescriptor.addElement("==", false);
         enumDescriptor.addElement(">", false);
         enumDescriptor.addElement("<", false);
         enumDescriptor.addElement(">=", false);
         enumDescriptor.addElement("<=", false);
         descriptor = enumDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         // No fields, hence no child serializers.
         return new KSerializer[0];
      }

      @Override
      public ConditionValueOperator deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         // For example ">" decodes to index 1, which selects GREATER.
         return ConditionValueOperator.values()[decoder.decodeEnum(this.getDescriptor())];
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      public void serialize(Encoder encoder, ConditionValueOperator value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         // The ordinal picks the symbol, so LESS is written as "<".
         encoder.encodeEnum(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped entry point; any other type fails the cast with ClassCastException.
         serialize(encoder, (ConditionValueOperator) value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         // No type parameters, so the shared empty array is returned.
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }
   }
}
