/*
 * Declares seven condition categories and pairs them with a kotlinx.serialization serializer that
 * writes each constant under a camel-case name. Companion.serializer returns the single
 * $serializer instance, whose descriptor lists the names in declaration order. Encoding writes the
 * constant's ordinal and decoding reads an index back, so the name list and the constant order
 * must stay aligned.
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
public enum ConditionType {
   CUSTOM_EVENT,
   APPLICATION_EVENT,
   CAMPAIGN_EVENT,
   PRIVACY_EVENT,
   LOCATION_EVENT,
   ATTRIBUTE_CHANGE,
   DEVICE_INFO;

   public static final ConditionType.Companion Companion = new ConditionType.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final KSerializer serializer() {
         return ConditionType.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final ConditionType.$serializer INSTANCE;
      public static final SerialDescriptor descriptor;

      static {
         ConditionType.$serializer serializer = new ConditionType.$serializer();
         INSTANCE = serializer;
         // The element count 7 must equal the number of constants, or indexing in deserialize
         // would fail or map wrongly.
         PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("ai.meldavex.campaign.ConditionType", 7);
         // Names are added by ordinal position: index 0 is CUSTOM_EVENT, index 1 APPLICATION_EVENT
         // as "ApplicationEvent", and so on. Reordering constants without reordering these lines
         // would swap meanings.
         enumDescriptor.addElement("CustomEvent", false);
         enumDescriptor.addElement("ApplicationEvent", false);
         enumDescriptor.addElement("CampaignEvent", false);
         enumDescriptor.addElement("PrivacyEvent", false);
         enumDescriptor.addElement("LocationEvent", false);
         enumDescriptor.addElement("AttributeChange", false);
         enumDescriptor.addElement("DeviceInfo", false);
         descriptor = enumDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         // Enum constants carry no fields, so there are no child serializers.
         return new KSerializer[0];
      }

      @Override
      public ConditionType deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         // decodeEnum returns the matched element's index; for example "PrivacyEvent" gives 3,
         // which selects PRIVACY_EVENT from values().
         return ConditionType.values()[decoder.decodeEnum(this.getDescriptor())];
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      public void serialize(Encoder encoder, ConditionType value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         // The ordinal selects the descriptor element, so PRIVACY_EVENT is written as
         // "PrivacyEvent".
         encoder.encodeEnum(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped entry point; a value that is not a ConditionType fails the cast with
         // ClassCastException.
         serialize(encoder, (ConditionType) value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         // The enum has no type parameters, so the shared empty array is returned.
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }
   }
}
