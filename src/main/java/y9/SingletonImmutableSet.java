/*
 * Immutable set with exactly one non-null element, kept in c. Membership, copying into an array,
 * iteration and toString all work on that element. The hash code is the element's own hash,
 * computed on first request and cached in d. The two-argument constructor accepts an already known
 * hash so it need not be computed again.
 */
package y9;

import java.util.Iterator;

final class SingletonImmutableSet<E> extends e_2<E> {
    final transient E c;
    // cached hash code, 0 while not yet computed
    private transient int d;

    SingletonImmutableSet(E e) {
        // Rejects null, so later calls can use c without null checks.
        this.c = com.google.common.base.Preconditions.checkNotNull(e);
    }

    @Override // java.util.Collection, java.util.Set
    public boolean contains(Object object) {
        // Membership uses the element's equals, so a null argument gives false.
        return this.c.equals(object);
    }

    @Override
    int e(Object[] array, int offset) {
        // Writes the single element at offset and returns the next free index, for example offset
        // 3 returns 4.
        array[offset] = this.c;
        return offset + 1;
    }

    @Override // java.util.Collection, java.util.Set
    public final int hashCode() {
        int hash = this.d;
        // If the element's hash is itself 0, the cache stays at 0 and the hash is recomputed on
        // each call.
        if (hash == 0) {
            int hashCode = this.c.hashCode();
            this.d = hashCode;
            return hashCode;
        }
        return hash;
    }

    @Override // java.util.Collection, java.lang.Iterable, java.util.Set
    public Iterator iterator() {
        return m_3();
    }

    @Override
    boolean j() {
        return false;
    }

    @Override
    public UnmodifiableIterator<E> m_3() {
        return f_2.b(this.c);
    }

    @Override
    d_2<E> s() {
        return d_2.u(this.c);
    }

    @Override // java.util.Collection, java.util.Set
    public int size() {
        return 1;
    }

    @Override
    boolean t() {
        // Reports true only after a non-zero hash has been cached.
        return this.d != 0;
    }

    public String toString() {
        return '[' + this.c.toString() + ']';
    }

    /**
     * Takes the element and its hash as given, without the null check of the other constructor.
     */
    SingletonImmutableSet(E c, int d) {
        this.c = c;
        this.d = d;
    }
}
