package ai.meldavex.campaign;

import ha.g_2;

import la.s_2;

// Serializes a campaign type as its numeric value.
public final class CampaignTypeSerializer implements ga.b_2 {
   /**
    * The wire form is getValue, not the ordinal, so reordering the constants leaves it unchanged.
    */
   public static final CampaignTypeSerializer INSTANCE = new CampaignTypeSerializer();
   private static final g_2 descriptor;

   static {
      descriptor = d9.d_2.b("ai.meldavex.campaign.CampaignTypeSerializer", ha.e_2.f);
   }

   private CampaignTypeSerializer() {
   }

   @Override
   public CampaignType deserialize(ia.c_2 decoder) {
      d9.d_2.u(decoder, "decoder");
      // A decoded value other than 1 or 2 makes fromInt throw.
      return CampaignType.Companion.fromInt(decoder.h());
   }

   public void serialize(ia.d_2 encoder, CampaignType value) {
      d9.d_2.u(encoder, "encoder");
      d9.d_2.u(value, "value");
      ((s_2)encoder).f(value.getValue());
   }

   @Override
   public void serialize(ia.d_2 encoder, Object value) {
      serialize(encoder, (CampaignType) value);
   }

   @Override
   public g_2 getDescriptor() {
      return descriptor;
   }
}
