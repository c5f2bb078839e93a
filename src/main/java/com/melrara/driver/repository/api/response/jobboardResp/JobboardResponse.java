/*
 * Top-level job board reply that splits bookings into a pre_booking list and a rental list of the
 * same Booking type.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class JobboardResponse implements Serializable {
/**
 * Starts empty, so a response without this key keeps an empty list. An explicit JSON null, or a
 * setter called with null, can still leave null.
 */
@SerializedName("pre_booking")
@Expose
private List<Booking> preBooking = new ArrayList<>();
@SerializedName("rental")
@Expose
private List<Booking> rental = new ArrayList<>();

public List<Booking> getPreBooking() {
return preBooking;
}

public void setPreBooking(List<Booking> preBooking) {
this.preBooking = preBooking;
}

public List<Booking> getRental() {
return rental;
}

public void setRental(List<Booking> rental) {
this.rental = rental;
}

}
