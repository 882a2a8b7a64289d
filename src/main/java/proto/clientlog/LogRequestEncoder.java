package proto.clientlog;

import java.io.IOException;
import java.util.List;
import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ValueEncoderContext;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldDescriptor logRequestKey = FieldDescriptor.of("logRequest");

    @Override
    public void encode(Object value, Object encoderContext_) throws IOException {
        // The casts throw ClassCastException for any other value type or context type.
        LogRequestBase object = (LogRequestBase) value;
        ValueEncoderContext encoderContext = (ValueEncoderContext) encoderContext_;
        List events = ((LogRequest) object).events;
        // The event list is written under the single key logRequest.
        encoderContext.add(logRequestKey, events);
    }
}
