/*
 * Wraps a ServiceIconsModel under the JSON key data; getData returns null when that key is absent.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ServiceIconsData {

    @Expose
    @SerializedName("data")
    private ServiceIconsModel data;

    public ServiceIconsModel getData() {
        return data;
    }

    public void setData(ServiceIconsModel data) {
        this.data = data;
    }
}
