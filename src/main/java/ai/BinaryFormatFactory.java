/*
 * Supplies a codec through a process-wide factory. The default factory, created at class load,
 * hands out BinaryCodec's shared no-op instance.
 */
package ai;

public abstract class BinaryFormatFactory {
    private static final BinaryFormatFactory INSTANCE = new DefaultFactory();

    public BinaryFormatFactory() {
    }

    public static BinaryFormatFactory getInstance() {
        return INSTANCE;
    }

    public abstract BinaryCodec getBinaryCodec();

    private static final class DefaultFactory extends BinaryFormatFactory {
        private DefaultFactory() {
        }

        public BinaryCodec getBinaryCodec() {
            return BinaryCodec.getInstance();
        }
    }
}
