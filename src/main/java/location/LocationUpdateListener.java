package location;

import android.location.LocationListener;

/**
 * Marks a receiver of location updates (the floating widget). It adds nothing to LocationListener.
 */
public interface LocationUpdateListener extends LocationListener {
}
