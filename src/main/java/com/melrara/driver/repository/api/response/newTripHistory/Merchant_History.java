/*
 * Holds the merchant side of a history trip's rating: whether it was rated, a name, an integer
 * value and free-form tags.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Merchant_History implements Serializable {

/**
 * Boxed, so it is null when is_rated is absent, and an unguarded boolean test on it throws.
 */
@SerializedName("is_rated")
@Expose
private Boolean isRated;
@SerializedName("name")
@Expose
private String name;
/**
 * Typed Object, so Gson stores its generic types, such as a List for a JSON array or a Map for an
 * object. Callers must check the type before casting.
 */
@SerializedName("tags")
@Expose
private Object tags;
@SerializedName("value")
@Expose
private Integer value;

public Boolean getIsRated() {
return isRated;
}

public void setIsRated(Boolean isRated) {
this.isRated = isRated;
}

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

public Object getTags() {
return tags;
}

public void setTags(Object tags) {
this.tags = tags;
}

public Integer getValue() {
return value;
}

public void setValue(Integer value) {
this.value = value;
}

}
