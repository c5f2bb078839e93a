/*
 * Defines conversion of a span context to and from bytes, with a single shared implementation that
 * encodes nothing.
 */
package ai;

import dagger.internal.Preconditions;
import io.opencensus.trace.SpanContext;

public abstract class BinaryCodec {

    static final NoopBinaryCodec INSTANCE = new NoopBinaryCodec();

    static BinaryCodec getInstance() {
        return INSTANCE;
    }

    public abstract byte[] toByteArray(SpanContext spanContext);

    public abstract SpanContext fromByteArray(byte[] bytes) throws BinaryCodecException;

    private static final class NoopBinaryCodec extends BinaryCodec {
        private NoopBinaryCodec() {
        }

        /**
         * Still rejects a null span context, but always yields an empty array.
         */
        public byte[] toByteArray(SpanContext spanContext) {
            Preconditions.checkNotNull(spanContext, "spanContext");
            return new byte[0];
        }

        /**
         * Any non-null input, including an empty array, decodes to SpanContext.INVALID and never
         * throws.
         */
        public SpanContext fromByteArray(byte[] bytes) {
            Preconditions.checkNotNull(bytes, "bytes");
            return SpanContext.INVALID;
        }
    }
}
