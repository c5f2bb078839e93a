/*
 * Carries a driver id, a vehicle model code and two coordinate pairs, one for the current position
 * and one for the destination, as mutable fields set one at a time.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class DirectionalEnableRequest {

    /**
     * Latitude and longitude are separate doubles, so a position only makes sense once both of its
     * setters have run. An unset coordinate reads 0.0, which is a real point on the map and does
     * not mark a missing value.
     */
    private double driverCurrentLat;

    private double driverCurrentLon;

    private double driverDestinationLat;

    private double driverDestinationLon;

    /**
     * Ints default to 0 when they are not set.
     */
    private int driverId;

    private int vehicleModel;

    public double getDriverCurrentLat() {
        return driverCurrentLat;
    }

    public double getDriverCurrentLon() {
        return driverCurrentLon;
    }

    public double getDriverDestinationLat() {
        return driverDestinationLat;
    }

    public double getDriverDestinationLon() {
        return driverDestinationLon;
    }

    public int getDriverId() {
        return driverId;
    }

    public int getVehicleModel() {
        return vehicleModel;
    }

    public void setDriverCurrentLat(double driverCurrentLat) {
        this.driverCurrentLat = driverCurrentLat;
    }

    public void setDriverCurrentLon(double driverCurrentLon) {
        this.driverCurrentLon = driverCurrentLon;
    }

    public void setDriverDestinationLat(double driverDestinationLat) {
        this.driverDestinationLat = driverDestinationLat;
    }

    public void setDriverDestinationLon(double driverDestinationLon) {
        this.driverDestinationLon = driverDestinationLon;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setVehicleModel(int vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

}
