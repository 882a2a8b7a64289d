/*
 * Declares four condition value kinds and a kotlinx.serialization serializer that writes them in
 * lower case, such as "string" and "date". Companion.serializer returns the single $serializer
 * instance. Values are encoded by ordinal and decoded by element index, so the name list must
 * follow the declaration order.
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
public enum ConditionValueType {
   STRING,
   NUMBER,
   BOOLEAN,
   DATE;

   public static final ConditionValueType.Companion Companion = new ConditionValueType.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final KSerializer serializer() {
         return ConditionValueType.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final ConditionValueType.$serializer INSTANCE;
      public static final SerialDescriptor descriptor;

      static {
         ConditionValueType.$serializer serializer = new ConditionValueType.$serializer();
         INSTANCE = serializer;
         // The element count 4 must equal the number of constants for the index lookup to stay in
         // range.
         PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("ai.meldavex.campaign.ConditionValueType", 4);
         // Added by ordinal: index 0 STRING is "string", index 3 DATE is "date".
         enumDescriptor.addElement("string", false);
         enumDescriptor.addElement("number", false);
         enumDescriptor.addElement("boolean", false);
         enumDescriptor.addElement("date", false);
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
      public ConditionValueType deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         // For example "boolean" decodes to index 2, which selects BOOLEAN.
         return ConditionValueType.values()[decoder.decodeEnum(this.getDescriptor())];
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      public void serialize(Encoder encoder, ConditionValueType value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         // The ordinal picks the name, so NUMBER is written as "number".
         encoder.encodeEnum(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped entry point; any other type fails the cast with ClassCastException.
         serialize(encoder, (ConditionValueType) value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         // No type parameters, so the shared empty array is returned.
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }
   }
}
