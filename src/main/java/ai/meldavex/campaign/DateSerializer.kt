package ai.meldavex.campaign

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Date

// Serializes a date as epoch milliseconds.
internal object DateSerializer : KSerializer<Date> {
   /**
    * LONG kind makes the JSON hold a bare number, not a string. Stored campaigns depend on this
    * form.
    */
   override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("ai.meldavex.campaign.DateSerializer", PrimitiveKind.LONG)

   override fun deserialize(decoder: Decoder): Date {
      // Round-trips through getTime, so the instant keeps millisecond precision and no time zone
      // is stored. A value of 0 decodes to the epoch start.
      return Date(decoder.decodeLong())
   }

   override fun serialize(encoder: Encoder, value: Date) {
      encoder.encodeLong(value.time)
   }
}
