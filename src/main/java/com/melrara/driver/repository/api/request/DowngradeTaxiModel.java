/*
 * Holds a driver id and an array of model ids. The setter stores the caller's array reference and
 * the getter returns that same reference, so later edits to the array show through.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class DowngradeTaxiModel {

    private Integer[] downgraded_models;

    private int driver_id;

    public Integer[] getDowngraded_models() {
        return downgraded_models;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDowngraded_models(Integer[] downgraded_models) {
        this.downgraded_models = downgraded_models;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

}
