/*
 * Models one driver document with its type, number, holder, expiry, upload lists and verification
 * flags, and moves between Android components as a Parcelable. The constructor derives two values:
 * fieldValues starts with every field key mapped to an empty string, and expiryRequired comes from
 * the type text. Callers fill values through putFieldValue, and resetFieldValues sets them back to
 * empty strings. writeToParcel and the Parcel constructor must keep one field order.
 */
package com.melrara.driver.repository.model.doc_expiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverDocument implements Parcelable {
    private String documentType;
    private String documentNumber;
    private String holderName;
    private String expiryDate;
    /**
     * Keys of the entries the document asks for; the same keys seed fieldValues in the
     * constructor.
     */
    private List<String> fieldKeys;
    private List<String> attachments;
    private boolean expiryRequired;
    private String remarks;
    /**
     * Entered value for each field key, an empty string until putFieldValue replaces it.
     */
    private Map<String, String> fieldValues;
    private boolean mandatory;
    private boolean verified;
    private String imageUrl;
    private String comment;
    private List<String> photoUrls;
    /**
     * Set only through setUploadedFieldKeys and, like newSubmission, not written to a Parcel, so a
     * copy rebuilt from a Parcel holds null here and false for newSubmission.
     */
    private List<String> uploadedFieldKeys;
    private boolean newSubmission;


    public DriverDocument(String type, String number, String holderName, String expiryDate, List<String> fieldKeys, List<String> attachmentsList, boolean mandatory, boolean verified, String imageUrl, List<String> photoUrls, String comment) {
        this.documentType = type;
        this.documentNumber = number;
        this.holderName = holderName;
        this.expiryDate = expiryDate;
        this.fieldKeys = fieldKeys;
        this.attachments = attachmentsList;
        // Runs before the flags below so fieldValues is non-null once construction ends; a key
        // repeated in fieldKeys becomes a single map entry.
        resetFieldValues(fieldKeys);
        // True for any type except the three named, so "NIC" gives true and "DRIVING_LICENCE"
        // gives false; setExpiryRequired can change this later.
        expiryRequired = !type.equals("DRIVING_LICENCE") && !type.equals("REVENUE_LICENCE") && !type.equals("VEHICLE_INSURANCE");
        this.mandatory = mandatory;
        this.verified = verified;
        this.imageUrl =imageUrl;
        this.photoUrls = photoUrls;
        this.comment = comment;
    }

    /**
     * Adds or replaces the value for a key; the map does not check that the key appears in
     * fieldKeys.
     */
    public void putFieldValue(String key, String value){
        this.fieldValues.put(key, value);
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Exact, case-sensitive match on the type text, so "VEHICLE_INSURANCE" gives 6 and an unlisted
     * type gives -1.
     */
    public int getTypeCode() {
        if (documentType.equals("NIC")) return 1;
        else if (documentType.equals("DRIVING_LICENCE")) return 2;
        else if (documentType.equals("BANK_PASSBOOK")) return 3;
        else if (documentType.equals("REVENUE_LICENCE")) return 4;
        else if (documentType.equals("VEHICLE_REGISTRATION_DOCUMENT")) return 5;
        else if (documentType.equals("VEHICLE_INSURANCE")) return 6;
        else return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getComment() { return comment; }

    public List<String> getPhotoUrls() { return photoUrls; }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }

    public Map<String,String> getFieldValues() {
        return fieldValues;
    }

    public String getHolderName() {
        return holderName;
    }

    public boolean isExpiryRequired() {
        return expiryRequired;
    }
    /**
     * Installs a new map instead of clearing the old one, so a map taken earlier from
     * getFieldValues keeps its previous entries.
     */
    public void resetFieldValues(List<String> fieldKey){
        Map<String, String> fieldValueMap = new HashMap<>();
        for (String key : fieldKey) {
            fieldValueMap.put(key,"");
        }
        this.fieldValues = fieldValueMap;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExpiryRequired(boolean expiryRequired) {
        this.expiryRequired = expiryRequired;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUploadedFieldKeys(List<String> uploadedFieldKeys) { this.uploadedFieldKeys = uploadedFieldKeys; }

    public void setNewSubmission(boolean newSubmission) { this.newSubmission = newSubmission; }

    /**
     * Booleans go out as one byte each, 1 for true and 0 for false, and the Parcel constructor
     * reads them back with != 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentType);
        dest.writeString(this.documentNumber);
        dest.writeString(this.holderName);
        dest.writeString(this.expiryDate);
        dest.writeStringList(this.fieldKeys);
        dest.writeStringList(this.attachments);
        dest.writeByte(this.expiryRequired ? (byte) 1 : (byte) 0);
        dest.writeString(this.remarks);
        dest.writeMap(this.fieldValues);
        dest.writeByte(this.mandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeStringList(this.photoUrls);
        dest.writeString(this.comment);
    }

    protected DriverDocument(Parcel in) {
        this.documentType = in.readString();
        this.documentNumber = in.readString();
        this.holderName = in.readString();
        this.expiryDate = in.readString();
        this.fieldKeys = in.createStringArrayList();
        this.attachments = in.createStringArrayList();
        this.expiryRequired = in.readByte() != 0;
        this.remarks = in.readString();
        this.fieldValues = in.readHashMap(String.class.getClassLoader());
        this.mandatory = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.photoUrls = in.createStringArrayList();
        this.comment = in.readString();
    }

    public static final Creator<DriverDocument> CREATOR = new Creator<DriverDocument>() {
        @Override
        public DriverDocument createFromParcel(Parcel source) {
            return new DriverDocument(source);
        }

        @Override
        public DriverDocument[] newArray(int size) {
            return new DriverDocument[size];
        }
    };
}
