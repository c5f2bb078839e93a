/*
 * Maps JSON holding two lists, services and service_groups, into Service and ServiceGroup objects.
 * A ServiceGroup carries a name and an image address, and a Service carries a numeric id and an
 * image address; both read their image from the key image_url.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ServiceIconsModel {

    /**
     * Both lists stay null when their keys are absent, so check for null before iterating.
     */
    @Expose
    @SerializedName("services")
    private List<Service> services = null;
    @Expose
    @SerializedName("service_groups")
    private List<ServiceGroup> serviceGroups = null;

    public List<ServiceGroup> getServiceGroups() {
        return serviceGroups;
    }

    public void setServiceGroups(List<ServiceGroup> serviceGroups) {
        this.serviceGroups = serviceGroups;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }


    /**
     * Non-static inner class, so creating one in code needs a ServiceIconsModel instance; the same
     * holds for Service below.
     */
    @Keep
    public class ServiceGroup {

        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("image_url")
        private String imageUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }
    @Keep
    public class Service {

        /**
         * Boxed Integer, null when id is missing, and unboxing it then throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("image_url")
        private String imageUrl;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }
}
