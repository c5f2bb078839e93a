package com.melrara.driver.repository.api.response;

/**
 * The "device" object of a login reply. Status "A" means the device may sign in; for any other
 * status the driver care number is shown so the driver can ask for the device to be unblocked.
 */
public class DeviceStatusResponse {

    private final String status;
    private final String driverCareNumber;

    public DeviceStatusResponse(String status, String driverCareNumber) {
        this.status = status;
        this.driverCareNumber = driverCareNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getDriverCareNumber() {
        return driverCareNumber;
    }

    public String getSupportNumber() {
        return driverCareNumber;
    }
}
