/*
 * Shared Closeable whose close does nothing; getInstance ignores both arguments and always returns
 * the same single instance.
 */
package app.base;

import java.io.Closeable;

/**
 * A no-op {@link Closeable} implementation.
 */
public final class NoOpCloseable implements Closeable {

  private static final NoOpCloseable instance = new NoOpCloseable(false, null);

  public static NoOpCloseable getInstance(boolean isEnabled, Options options) {
    return instance;
  }

  private NoOpCloseable(boolean isEnabled, Watcher watcher) {}

  @Override
  public final void close() {
    // Do nothing.
  }
}
