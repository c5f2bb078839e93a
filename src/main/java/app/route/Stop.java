/*
 * Holds one stop's name, address, order, distance and duration as set in the constructor. It
 * implements Serializable, and all its fields are serializable types.
 */
package app.route;

import java.io.Serializable;

public class Stop implements Serializable {
    private String name;
    private String address;
    private int order;
    private int distance;
    private int duration;

    public Stop(String name, String address, int order, int distance, int duration) {
        this.name = name;
        this.address = address;
        this.order = order;
        this.distance = distance;
        this.duration = duration;
    }

    public int getOrder() {
        return order;
    }

    public int getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }
}
