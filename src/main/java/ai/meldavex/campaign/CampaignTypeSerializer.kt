package ai.meldavex.campaign

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Serializes a campaign type as its numeric value.
/**
 * The wire form is getValue, not the ordinal, so reordering the constants leaves it unchanged.
 */
internal object CampaignTypeSerializer : KSerializer<CampaignType> {
   override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("ai.meldavex.campaign.CampaignTypeSerializer", PrimitiveKind.INT)

   override fun deserialize(decoder: Decoder): CampaignType {
      // A decoded value other than 1 or 2 makes fromInt throw.
      return CampaignType.fromInt(decoder.decodeInt())
   }

   override fun serialize(encoder: Encoder, value: CampaignType) {
      // This must stay the inverse of fromInt, or campaigns stored earlier stop decoding.
      encoder.encodeInt(value.value)
   }
}
