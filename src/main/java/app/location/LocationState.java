/*
 * Mutable snapshot of the latest fix and satellite counts that LocationTracker writes in place and
 * hands out. The satellites array holds 100 preallocated entries, so status updates overwrite
 * fields instead of allocating.
 */
package app.location;

public class LocationState {
    public long timeMillis;
    public int fixValid;
    public float accuracy;
    public int speedKmh;
    public double latitude;
    public double longitude;
    public double altitude;
    public double bearing;
    public SatelliteInfo[] satellites;
    public int pendingFlag;
    public int totalSatellites;
    public int usedSatellites;
    public int visibleSatellites;

    private final int capacity = 100;

    public LocationState() {
        this.satellites = new SatelliteInfo[capacity];
        for (int i = 0; i < capacity; i++) {
            this.satellites[i] = new SatelliteInfo();
        }
    }

    /**
     * Clears the fix and counts but leaves timeMillis, altitude, bearing and the satellites
     * entries as they were.
     */
    public void reset() {
        this.fixValid = 0;
       this.speedKmh = 0;
        this.accuracy = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.usedSatellites = 0;
        this.visibleSatellites = 0;
        this.pendingFlag = 0;
        this.totalSatellites = 0;

    }

}
