/*
 * Immutable Timestamp holding seconds and nanos. It compares equal to any Timestamp with the same
 * two values.
 */
package app.time;

final class TimestampValue extends Timestamp {

    private final long seconds;
    private final int nanos;

    TimestampValue(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public int getNanos() {
        return nanos;
    }

    @Override
    public long getSeconds() {
        return seconds;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Compares through the getters, so a Timestamp from another subclass with equal values
        // also counts as equal.
        if (object instanceof Timestamp) {
            Timestamp ts2 = (Timestamp) object;
            return (seconds == ts2.getSeconds() && nanos == ts2.getNanos());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seconds into 32 bits by XORing its high and low halves. A multiply by
        // 1000003 goes before each field is mixed in. The compound assignments narrow the result
        // to int, and the products may wrap.
        int h = 1;
        h *= 1000003;
        h ^= (seconds >>> 32) ^ seconds;
        h *= 1000003;
        h ^= nanos;
        return h;
    }

    @Override
    public String toString() {
        return "Timestamp{"
                + "seconds=" + seconds + ", "
                + "nanos=" + nanos
                + "}";
    }
}
