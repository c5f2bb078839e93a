package app.base;

/** The options NoOpCloseable.getInstance takes (and ignores). */
public interface Options {
}
