package proto.clientlog;

import java.io.IOException;
import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ValueEncoderContext;

public final class ClientInfoEncoder implements ObjectEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();

    public static final FieldDescriptor clientTypeKey = FieldDescriptor.of("clientType");
    public static final FieldDescriptor androidClientInfoKey = FieldDescriptor.of("androidClientInfo");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        ClientInfoBase object = (ClientInfoBase) value;
        ValueEncoderContext encoderContext = (ValueEncoderContext) encoderContext_;
        ClientInfo clientInfo = (ClientInfo) object;
        // Fields are written in this order: clientType, then androidClientInfo.
        encoderContext.add(clientTypeKey, clientInfo.clientType);
        encoderContext.add(androidClientInfoKey, clientInfo.androidClientInfo);
    }
}
