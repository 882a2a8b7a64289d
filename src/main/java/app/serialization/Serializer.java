/*
 * Adds writing a value to an Encoder on top of Deserializer's reading contract.
 */
package app.serialization;

import kotlinx.serialization.encoding.Encoder;

public abstract interface Serializer extends Deserializer {
   void serialize(Encoder encoder, Object value);
}
