/*
 * Wraps one image string fixed at construction, with a getter and no setter.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class UpdateDriverProfileImageReq {

    private String image;

    public UpdateDriverProfileImageReq(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

}
