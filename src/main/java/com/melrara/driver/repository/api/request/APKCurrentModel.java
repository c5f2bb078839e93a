/*
 * Holds an APK version number and an installed time as plain mutable fields, with a getter and a
 * setter for each; @Keep stops code shrinking from removing or renaming the class or its members.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class APKCurrentModel {

    private int current_apk_version;

    private long installed_time;

    public int getCurrent_apk_version() {
        return current_apk_version;
    }

    public long getInstalled_time() {
        return installed_time;
    }

    public void setCurrent_apk_version(int current_apk_version) {
        this.current_apk_version = current_apk_version;
    }

    public void setInstalled_time(long installed_time) {
        this.installed_time = installed_time;
    }

}
