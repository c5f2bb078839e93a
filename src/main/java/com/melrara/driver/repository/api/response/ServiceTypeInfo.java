/*
 * Holds one service type's title, subtitle, name, id, icon URL, description, a string attribute
 * map and a list of option maps, each set and read through plain accessors with no checks. A
 * static helper that uses no instance state turns a vehicle type name into a small integer code.
 */
package com.melrara.driver.repository.api.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTypeInfo {
    private String title;
    private String subtitle;
    private String serviceName;
    private String serviceId;
    private String iconUrl;
    private HashMap<String, String> attributes;

    /**
     * Matches the name exactly and case-sensitively against fixed groups and returns a code from 0
     * to 6. For example, "Flash L" gives 0, "Flash XL" gives 1 and plain "Flash" gives 5, because
     * whole-string equals never matches a prefix. The argument must not be null, since the first
     * equals call is made on it.
     */
    public static int vehicleTypeCode(String vehicleType) {
        if (vehicleType.equals("Tuk") || vehicleType.equals("Flash L")) {
            return 0;
        }
        if (vehicleType.equals("Mini") || vehicleType.equals("Flex") || vehicleType.equals("Budget")
        || vehicleType.equals("Flash XL")) {
            return 1;
        }
        if (vehicleType.equals("Car")) {
            return 2;
        }
        if (vehicleType.equals("Van") || vehicleType.equals("Minivan") || vehicleType.equals("Shuttle")) {
            return 3;
        }
        if (vehicleType.equals("Mover") || vehicleType.equals("Light Open") || vehicleType.equals("Light")
                || vehicleType.equals("Mover Open")) {
            return 4;
        }
        if (vehicleType.equals("Food") || vehicleType.equals("Flash") || vehicleType.equals("Food Pool")) {
            return 5;
        }
        if (vehicleType.equals("Bike")) {
            return 6;
        }
        // Any name not listed, including a different casing such as "car", falls back to 1, the
        // same code as "Mini".
        return 1;
    }

    private String description;
    private List<Map<String, String>> options;

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<Map<String, String>> getOptions() {
        return options;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setOptions(List<Map<String, String>> options) {
        this.options = options;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
