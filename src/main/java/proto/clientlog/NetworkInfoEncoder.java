package proto.clientlog;

import java.io.IOException;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class NetworkInfoEncoder implements ObjectEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final FieldDescriptor networkTypeKey = FieldDescriptor.of("networkType");
    public static final FieldDescriptor mobileSubtypeKey = FieldDescriptor.of("mobileSubtype");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        NetworkConnectionInfo networkInfo = (NetworkConnectionInfo) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) encoderContext_;
        // Fields are written in this order: networkType, then mobileSubtype.
        encoderContext.add(networkTypeKey, networkInfo.getNetworkType());
        encoderContext.add(mobileSubtypeKey, networkInfo.getMobileSubtype());
    }
}
