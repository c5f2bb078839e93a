package lifecycle;

/**
 * Work a screen runs once it has started (PaymentPlacesActivity runs it when the map is ready).
 */
public interface StartCallback {
    void run();
}
