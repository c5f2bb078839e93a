package app.callback;

/**
 * @see Callback
 * <p>
 * Callback without any additional methods.
 * </p>
 */
public interface SimpleCallback extends Callback {

}
