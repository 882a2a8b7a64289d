package app.serialization;

import app.descriptors.SerialDescriptor;
import app.encoding.Decoder;

/**
 * Reads a value from a Decoder. getDescriptor describes the shape being read.
 */
public abstract interface Deserializer {
   Object deserialize(Decoder decoder);

   SerialDescriptor getDescriptor();
}
