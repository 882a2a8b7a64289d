package proto.clientlog;

import java.io.IOException;
import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ClientInfoEncoder implements ObjectEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();

    public static final FieldDescriptor clientTypeKey = FieldDescriptor.of("clientType");
    public static final FieldDescriptor androidClientInfoKey = FieldDescriptor.of("androidClientInfo");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        ClientInfo clientInfo = (ClientInfo) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) encoderContext_;
        // Fields are written in this order: clientType, then androidClientInfo.
        encoderContext.add(clientTypeKey, clientInfo.getClientType());
        encoderContext.add(androidClientInfoKey, clientInfo.getAndroidClientInfo());
    }
}
