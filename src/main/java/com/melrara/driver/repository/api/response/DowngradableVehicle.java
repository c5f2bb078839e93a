/*
 * Holds one vehicle model entry with its id, name, image address and a selected flag, each read
 * and written through plain getters and setters.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

@Keep
public class DowngradableVehicle {

    private int model_id;
    private String model_name;
    private String image_url;
    /**
     * selected defaults to false and is changed only by setSelected; the other fields carry the
     * model data.
     */
    private boolean selected;


    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



}
