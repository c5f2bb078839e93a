/*
 * Protocol buffer lite message that holds a latitude and a longitude as doubles in fields 1 and 2.
 * Callers build instances through Builder, which copies the shared immutable default instance
 * before each change. They read instances through parser(), which creates one parser on first use
 * from that default instance. The protobuf runtime drives most behaviour through dynamicMethod. A
 * field equal to 0.0 counts as unset: it is neither sized nor written, and when visiting, presence
 * is judged by whether the value is non-zero.
 */
package location;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LatLng2 extends GeneratedMessageLite<LatLng2, LatLng2.Builder> implements MessageLiteOrBuilder {
    /**
     * Created on first GET_PARSER request; volatile so the double-checked locking there publishes
     * a fully built parser.
     */
    private static volatile Parser<LatLng2> PARSER;
    /**
     * Frozen shared instance that builders start from and that the parser uses as a template.
     */
    private static final LatLng2 DEFAULT_INSTANCE;
    private double latitude_;
    private double longitude_;

    private LatLng2() {
    }

    public static LatLng2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LatLng2, LatLng2.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(LatLng2.DEFAULT_INSTANCE);
        }

        public Builder setLatitude(double value) {
            // copyOnWrite makes the builder's instance a private mutable copy before the first
            // change, so the shared default is never altered.
            copyOnWrite();
            ((LatLng2) this.instance).setLatitude(value);
            return this;
        }

        public Builder setLongitude(double value) {
            copyOnWrite();
            ((LatLng2) this.instance).setLongitude(value);
            return this;
        }
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance gives a builder whose fields start at 0.0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    private void setLatitude(double value) {
        this.latitude_ = value;
    }

    private void setLongitude(double value) {
        this.longitude_ = value;
    }

    public static Parser<LatLng2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // The default instance must exist before any Builder or parser is made, because both read
        // DEFAULT_INSTANCE.
        LatLng2 latLng2 = new LatLng2();
        DEFAULT_INSTANCE = latLng2;
        latLng2.makeImmutable();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new LatLng2();
            // A non-null result reports the message as initialized; no field here is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Nothing needs freezing because the message holds only two primitive doubles.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Each field is handed to the visitor with presence flags for both messages, so the
            // visitor decides the result per field; a field counts as present only when it is
            // non-zero.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LatLng2 other = (LatLng2) arg1;
                double latitude = this.latitude_;
                boolean hasLatitude = latitude != 0.0d;
                double otherLatitude = other.latitude_;
                this.latitude_ = visitor.visitDouble(hasLatitude, latitude, otherLatitude != 0.0d, otherLatitude);
                double longitude = this.longitude_;
                boolean hasLongitude = longitude != 0.0d;
                double otherLongitude = other.longitude_;
                this.longitude_ = visitor.visitDouble(hasLongitude, longitude, otherLongitude != 0.0d, otherLongitude);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // Reads tags until tag 0 (end of input) or until skipField returns false; fields
                // with unknown tags are skipped, not rejected.
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // tag 9: field 1 as fixed64, tag 17: field 2 as fixed64
                            if (tag == 9) {
                                this.latitude_ = input.readDouble();
                                continue;
                            }
                            if (tag == 17) {
                                this.longitude_ = input.readDouble();
                                continue;
                            }
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked, with this partly filled message
                        // attached to the exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end at the final return of
                // DEFAULT_INSTANCE.
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                Parser<LatLng2> parser = PARSER;
                if (parser != null) {
                    return parser;
                }
                // The second read inside the lock stops two threads from each installing their own
                // parser.
                synchronized (LatLng2.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public double getLatitude() {
        return this.latitude_;
    }

    public double getLongitude() {
        return this.longitude_;
    }

    @Override
    public int getSerializedSize() {
        int size;
        int memoizedSize = this.memoizedSerializedSize;
        // A value of -1 means the size is not yet computed; otherwise the stored value is reused.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        double latitude = this.latitude_;
        if (latitude != 0.0d) {
            // A double field costs one tag byte plus eight data bytes, so with both fields
            // non-zero the size is 9 + 9 = 18, and with both at 0.0 it is 0.
            size = CodedOutputStream.computeDoubleSize(1, latitude);
        } else {
            size = 0;
        }
        double longitude = this.longitude_;
        if (longitude != 0.0d) {
            size += CodedOutputStream.computeDoubleSize(2, longitude);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        double latitude = this.latitude_;
        // Skips the same zero values that getSerializedSize leaves out; since -0.0 == 0.0 in Java,
        // a negative zero is not written either.
        if (latitude != 0.0d) {
            output.writeDouble(1, latitude);
        }
        double longitude = this.longitude_;
        if (longitude != 0.0d) {
            output.writeDouble(2, longitude);
        }
    }
}
