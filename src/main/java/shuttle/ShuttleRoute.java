/*
 * Holds one shuttle route's values. The full constructor sets them all at once, and the empty one
 * leaves them at their defaults. Callers then read them through getters. Selection is the only
 * value with a setter.
 */
package shuttle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shuttle route as ShuttleRouteApi reads it. Distances are in metres, expiry is the
 * subscription expiry in seconds, and the polyline is the encoded route geometry. Serializable so
 * it can travel as the SHUTTLE_ROUTE intent extra.
 */
public class ShuttleRoute implements Serializable {

    private int id;
    /**
     * The text fields and the waypoint list start non-null. An instance from the no-argument
     * constructor therefore reads as empty strings and an empty list, and its getTitle gives " -
     * ".
     */
    private String name = "";
    private String origin = "";
    private double originLat;
    private double originLng;
    private String destination = "";
    private double destinationLat;
    private double destinationLng;
    private double distance;
    private double travelDistance;
    private double closestLat;
    private double closestLng;
    private String driverPolyline = "";
    private String polyline = "";
    private List<String> waypoints = new ArrayList<>();
    /**
     * Held as a count of seconds. getExpiresIn and getExpirySeconds both return it unchanged.
     */
    private long expirySeconds;
    private boolean selected;

    public ShuttleRoute() {
    }

    public ShuttleRoute(int id, String name, String origin, double originLat, double originLng,
                        String destination, double destinationLat, double destinationLng,
                        double distance, double travelDistance, double closestLat, double closestLng,
                        String driverPolyline, String polyline, List<String> waypoints,
                        long expirySeconds, boolean selected) {
        // Every argument is stored as given, so a null string passed here stays null, unlike the
        // non-null defaults above.
        this.id = id;
        this.name = name;
        this.origin = origin;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destination = destination;
        this.destinationLat = destinationLat;
        this.destinationLng = destinationLng;
        this.distance = distance;
        this.travelDistance = travelDistance;
        this.closestLat = closestLat;
        this.closestLng = closestLng;
        this.driverPolyline = driverPolyline;
        this.polyline = polyline;
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getWaypoints.
        this.waypoints = waypoints;
        this.expirySeconds = expirySeconds;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    /**
     * Same value as getId under a second name.
     */
    public int getRouteId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * "origin - destination", the same text the route list shows under the name.
     */
    public String getTitle() {
        // Plain string concatenation: origin "Kathmandu" and destination "Pokhara" give "Kathmandu
        // - Pokhara", and a null part appears as the text "null".
        return origin + " - " + destination;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public double getDistance() {
        return distance;
    }

    public String getPolyline() {
        return polyline;
    }

    public List<String> getWaypoints() {
        // Returns the held list, so a caller can change this route's waypoints through it.
        return waypoints;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getExpiresIn() {
        return expirySeconds;
    }

    public long getExpirySeconds() {
        return expirySeconds;
    }
}
