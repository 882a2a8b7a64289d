package proto.clientlog;

import java.io.IOException;
import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ValueEncoderContext;

public final class NetworkInfoEncoder implements ObjectEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final FieldDescriptor networkTypeKey = FieldDescriptor.of("networkType");
    public static final FieldDescriptor mobileSubtypeKey = FieldDescriptor.of("mobileSubtype");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        NetworkInfoBase object = (NetworkInfoBase) value;
        ValueEncoderContext encoderContext = (ValueEncoderContext) encoderContext_;
        NetworkInfo networkInfo = (NetworkInfo) object;
        // Fields are written in this order: networkType, then mobileSubtype.
        encoderContext.add(networkTypeKey, networkInfo.networkType);
        encoderContext.add(mobileSubtypeKey, networkInfo.mobileSubtype);
    }
}
