package bg;

/** The listener ToggleView takes for its on/off changes. */
public interface ToggleListener {
}
