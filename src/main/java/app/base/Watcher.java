package app.base;

/** The watcher NoOpCloseable's constructor takes (and ignores). */
public interface Watcher {
}
