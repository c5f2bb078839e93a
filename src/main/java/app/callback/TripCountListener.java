package app.callback;

/** Told how many trips the trip scanner's list holds after it changes. */
public interface TripCountListener {
    void onTripCountChanged(int count);
}
