/*
 * Helpers that compare a set with any object by size and mutual containment, and hash a set as the
 * sum of its element hashes.
 */
package y9;

import java.util.Set;

/**
 * Shared equals and hashCode logic for set implementations.
 */
public final class Sets {
    static boolean equalsImpl(Set<?> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> other = (Set) object;
            try {
                // Equal sizes plus containsAll in one direction are enough for sets; a set that
                // rejects null or foreign-type lookups is treated as unequal.
                return set.size() == other.size() && set.containsAll(other);
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    static int hashCodeImpl(Set<?> set) {
        int i = 0;
        for (Object element : set) {
            // ~(~x) equals x, so each step adds the element's hash, with null counting as 0 and
            // int overflow wrapping; for example, {1, 2} hashes to 1 + 2 = 3.
            i = ~(~(i + (element != null ? element.hashCode() : 0)));
        }
        return i;
    }
}
