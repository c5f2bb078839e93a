/*
 * Lazily computes a provider's value once and caches it, using double-checked locking on volatile
 * fields. A private sentinel marks the not-yet-computed state, so a null result is cached like any
 * other value.
 */
package ah;

import javax.inject.Provider;

public final class CachedProvider<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    private CachedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P provider) {
        Preconditions.checkNotNull(provider);
        // An existing CachedProvider is returned as is, so wrapping twice never stacks caches.
        return provider instanceof CachedProvider ? provider : new CachedProvider<>(provider);
    }

    public T get() {
        T t = (T) this.instance;

        if (t == UNINITIALIZED) {
            synchronized (this) {
                t = (T) this.instance;

                if (t == UNINITIALIZED) {
                    t = this.provider.get();
                    // The delegate's get may have recursed into this get on the same thread and
                    // already stored a value. reentrantCheck keeps the result only if both are the
                    // same object.
                    this.instance = CachedProvider.reentrantCheck(this.instance, t);
                    this.provider = null;
                }
            }
        }

        return t;
    }

    public static Object reentrantCheck(Object obj1, Object obj2) {
        if (obj1 != UNINITIALIZED && obj1 != obj2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj1 + " & " + obj2 + ". This is likely due to a circular dependency.");
        } else {
            return obj2;
        }
    }
}
