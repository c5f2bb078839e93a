/*
 * Holds the passenger side of a history trip's rating: whether it was rated, an integer value and
 * a list of tag strings.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class Passenger_History implements Serializable {

@SerializedName("is_rated")
@Expose
private Boolean isRated;
/**
 * Null by default and stays null when tags is absent. Unlike the merchant variant, Gson fills it
 * as a list of strings.
 */
@SerializedName("tags")
@Expose
private List<String> tags = null;
@SerializedName("value")
@Expose
private Integer value;

public Boolean getIsRated() {
return isRated;
}

public void setIsRated(Boolean isRated) {
this.isRated = isRated;
}

public List<String> getTags() {
return tags;
}

public void setTags(List<String> tags) {
this.tags = tags;
}

public Integer getValue() {
return value;
}

public void setValue(Integer value) {
this.value = value;
}

}
