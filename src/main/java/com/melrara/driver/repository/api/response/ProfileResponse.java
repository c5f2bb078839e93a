/*
 * Holds a driver profile: personal and contact details, vehicle make, model, plate and year, city
 * and languages, bank account fields, rating and trip counts, eligibility text, and several flags.
 * Every field has a plain getter and setter that pass values through unchanged, and a few fields
 * start with set values. It is Serializable, so writing an instance with Java serialization also
 * needs the runtime City, Language and list objects to be serializable, and with no declared
 * serialVersionUID a change to the fields stops older copies from being read.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.melrara.driver.repository.model.profile.City;
import com.melrara.driver.repository.model.profile.Language;

import java.io.Serializable;
import java.util.List;

@Keep
public class ProfileResponse implements Serializable {

    private String name;
    private String contactNumber;
    /**
     * secondaryMobile and email start as empty strings rather than null when the object comes from
     * the no-argument constructor; a setter passed null still replaces them.
     */
    private String secondaryMobile = "";
    private String email = "";
    private String status;
    private String make;
    private String model;


    /**
     * Starts null, so callers must null-check before searching the list.
     */
    private List<String> allowUpdate = null;

    private boolean hasResubmittableDocuments;

    private String profilePictureUpdateImage;
    /**
     * rating and trips are strings rather than numbers, so any arithmetic on them needs parsing
     * first.
     */
    private String rating;
    private String trips;
    /**
     * months is a primitive int and reads 0 when never set.
     */
    private int months;
    private String statusAlert;
    /**
     * eligibility starts false and eligibiltyAlert starts with a fixed not-eligible text, so an
     * unfilled profile reads as not eligible until both are set.
     */
    private boolean eligibility = false;
    private String eligibiltyAlert = "Not Eligible";

    private String dob;
    private String address;
    /**
     * City and Language come from the profile model package; their fields are not defined here.
     */
    private City city;
    private String plateNumber;
    private String yearOfManufacture;
    private List<Language> languages;

    private String motivation;


    /**
     * Bank details are held as plain strings with no formatting or checks.
     */
    private String accountNumber;
    private String bank;
    private String branch;
    private String holderName;

    /**
     * Primitive flag, false until set; it is read through hasSosContacts(), which uses the has
     * prefix rather than is.
     */
    private boolean hasSosContacts;

    /**
     * Constants are in declaration order, so ordinal() runs from 0 for PENDING to 3 for DEFAULT;
     * reordering them changes any stored ordinal or compareTo result.
     */
    public enum ApprovalState {
        PENDING,
        APPROVED,
        REJECTED,
        DEFAULT
    }

    public String getProfilePictureUpdateImage() {
        return profilePictureUpdateImage;
    }

    public void setProfilePictureUpdateImage(String profilePictureUpdateImage) {
        this.profilePictureUpdateImage = profilePictureUpdateImage;
    }

    /**
     * Explicit no-argument constructor; the field initializers above run when it is called.
     */
    public ProfileResponse() {

    }


    public String getEligibiltyAlert() {
        return eligibiltyAlert;
    }

    public void setEligibiltyAlert(String eligibiltyAlert) {
        this.eligibiltyAlert = eligibiltyAlert;
    }

    /**
     * Boolean getter named with get rather than is, returning the eligibility flag.
     */
    public boolean getEligibility() {
        return eligibility;
    }

    public void setEligibility(boolean eligibility) {
        this.eligibility = eligibility;
    }

    public String getStatusAlert() {
        return statusAlert;
    }

    public void setStatusAlert(String statusAlert) {
        this.statusAlert = statusAlert;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public String getTrips() {
        return trips;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getMonths() {
        return months;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getSecondaryMobile() {
        return secondaryMobile;
    }

    public void setSecondaryMobile(String secondaryMobile) {
        this.secondaryMobile = secondaryMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<String> getAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(List<String> allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getYearOfManufacture() {
        return yearOfManufacture;
    }

    public void setYearOfManufacture(String yearOfManufacture) {
        this.yearOfManufacture = yearOfManufacture;
    }

    /**
     * Uses the fully qualified Language type, which is the same class as the imported one.
     */
    public List<com.melrara.driver.repository.model.profile.Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<com.melrara.driver.repository.model.profile.Language> languages) {
        this.languages = languages;
    }

    public String getMotivation() {
        return motivation;
    }

    public void setMotivation(String motivation) {
        this.motivation = motivation;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /**
     * Returns the resubmittable documents flag, false until set.
     */
    public boolean hasResubmittableDocuments() {
        return hasResubmittableDocuments;
    }

    public void setHasResubmittableDocuments(boolean hasResubmittableDocuments) {
        this.hasResubmittableDocuments = hasResubmittableDocuments;
    }

    public boolean hasSosContacts() {
        return hasSosContacts;
    }

    public void setHasSosContacts(boolean hasSosContacts) {
        this.hasSosContacts = hasSosContacts;
    }

}
