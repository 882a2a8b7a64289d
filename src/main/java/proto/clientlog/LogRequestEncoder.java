package proto.clientlog;

import java.io.IOException;
import java.util.List;
import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldDescriptor logRequestKey = FieldDescriptor.of("logRequest");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        BatchedLogRequest object = (BatchedLogRequest) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) encoderContext_;
        List events = object.getLogRequests();
        // The event list is written under the single key logRequest.
        encoderContext.add(logRequestKey, events);
    }
}
