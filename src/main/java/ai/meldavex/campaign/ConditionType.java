package ai.meldavex.campaign;

import ha.g_2;

import ja.b0_2;
import ja.v0_2;
import ja.w_2;

import la.s_2;

@ga.f_2
public enum ConditionType {
   CUSTOM_EVENT,
   APPLICATION_EVENT,
   CAMPAIGN_EVENT,
   PRIVACY_EVENT,
   LOCATION_EVENT,
   ATTRIBUTE_CHANGE,
   DEVICE_INFO;

   public static final ConditionType.Companion Companion = new ConditionType.Companion((t9.e_2)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(t9.e_2 marker) {
         this();
      }

      public final ga.b_2 serializer() {
         return ConditionType.$serializer.INSTANCE;
      }
   }

   public static final class $serializer implements b0_2 {
      public static final ConditionType.$serializer INSTANCE;
      public static final g_2 descriptor;

      static {
         ConditionType.$serializer serializer = new ConditionType.$serializer();
         INSTANCE = serializer;
         // Names are added in constant order, and the count must equal the number of constants.
         // Position 2 pairs CAMPAIGN_EVENT with "CampaignEvent".
         v0_2 enumDescriptor = new w_2("ai.meldavex.campaign.ConditionType", 7);
         enumDescriptor.m("CustomEvent", false);
         enumDescriptor.m("ApplicationEvent", false);
         enumDescriptor.m("CampaignEvent", false);
         enumDescriptor.m("PrivacyEvent", false);
         enumDescriptor.m("LocationEvent", false);
         enumDescriptor.m("AttributeChange", false);
         enumDescriptor.m("DeviceInfo", false);
         descriptor = enumDescriptor;
      }

      private $serializer() {
      }

      @Override
      public ga.b_2[] childSerializers() {
         return new ga.b_2[0];
      }

      @Override
      public ConditionType deserialize(ia.c_2 decoder) {
         d9.d_2.u(decoder, "decoder");
         // The decoded position indexes values(), so reordering the constants or the names changes
         // which constant a stored value maps to.
         return ConditionType.values()[decoder.v(this.getDescriptor())];
      }

      @Override
      public g_2 getDescriptor() {
         return descriptor;
      }

      public void serialize(ia.d_2 encoder, ConditionType value) {
         d9.d_2.u(encoder, "encoder");
         d9.d_2.u(value, "value");
         ((s_2)encoder).d(this.getDescriptor(), value.ordinal());
      }

      @Override
      public void serialize(ia.d_2 encoder, Object value) {
         serialize(encoder, (ConditionType) value);
      }

      @Override
      public ga.b_2[] typeParametersSerializers() {
         return a4.j_2.i;
      }
   }
}
