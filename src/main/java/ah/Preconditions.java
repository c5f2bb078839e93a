/*
 * Null checks that return their argument so they can be used inline; getClass() forces the
 * NullPointerException.
 */
package ah;

public final class Preconditions {
    public static <T> T checkNotNull(T t) {
        t.getClass();
        return t;
    }

    public static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        } else {
            return t;
        }
    }
}
