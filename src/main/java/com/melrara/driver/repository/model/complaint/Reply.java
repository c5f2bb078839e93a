/*
 * One message in a complaint's reply thread, read from JSON by Gson and passed between Android
 * components as a Parcelable. The full constructor replaces a null message, image list or
 * additional data with an empty value. Gson and the Parcel constructor skip that step, so those
 * fields can still be null on those paths. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.melrara.driver.repository.model.complaint;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Reply implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("message")
    private String message;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("replied_by_id")
    private int repliedById;
    /**
     * This key and repliedByImageUrl are camelCase while the other keys are snake_case, so the
     * JSON must use these exact spellings or the fields stay null.
     */
    @SerializedName("repliedByName")
    private String repliedByName;
    @SerializedName("repliedByImageUrl")
    private String repliedByImageUrl;
    @SerializedName("operation")
    private String operation;
    @SerializedName("order")
    private int order;
    @SerializedName("complaint_id")
    private int complaintId;
    @SerializedName("is_driver")
    private boolean isDriver;
    @SerializedName("image_urls")
    private List<String> imageUrls;
    @SerializedName("additional_data")
    private String additionalData;

    /**
     * Only message, imageUrls and additionalData are checked for null. The other strings, such as
     * createdAt and repliedByName, are stored as given, including null.
     */
    public Reply(int id, String message, String createdAt, int repliedById, String repliedByName, String repliedByImageUrl, String operation, int order, int complaintId, boolean isDriver, List<String> imageUrls, String additionalData) {
        this.id = id;
        // A null message becomes an empty string, so text shown from this path never needs a null
        // check.
        if (message != null) {
            this.message = message;
        } else {
            this.message = "";
        }
        this.createdAt = createdAt;
        this.repliedById = repliedById;
        this.repliedByName = repliedByName;
        this.repliedByImageUrl = repliedByImageUrl;
        this.operation = operation;
        this.order = order;
        this.complaintId = complaintId;
        this.isDriver = isDriver;
        // A null list becomes a new empty ArrayList. A non-null list is kept by reference, so
        // later changes by the caller show through this reply.
        if (imageUrls != null) {
            this.imageUrls = imageUrls;
        } else {
            this.imageUrls = new ArrayList<>();
        }
        // A null value becomes an empty string here. A reply rebuilt from a Parcel can still hold
        // null if null was written.
        if (additionalData != null){
            this.additionalData = additionalData;
        }else {
            this.additionalData = "";
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Never null for a reply made by the full constructor. Gson has no no-arg constructor to call
     * here, so it skips that constructor, and a missing image_urls key leaves this null.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getMessage() {
        return message;
    }

    public String getRepliedByImageUrl() {
        return repliedByImageUrl;
    }

    /**
     * Android finds this factory by the exact field name CREATOR when it rebuilds a reply,
     * including inside Issue's reply list.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isDriver() {
        return isDriver;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(message);
        parcel.writeString(createdAt);
        parcel.writeInt(repliedById);
        parcel.writeString(repliedByName);
        parcel.writeString(repliedByImageUrl);
        parcel.writeString(operation);
        parcel.writeInt(order);
        parcel.writeInt(complaintId);
        // Written as one byte, 1 for true and 0 for false. The reader treats any nonzero byte as
        // true.
        parcel.writeByte((byte) (isDriver ? 1 : 0));
        parcel.writeStringList(imageUrls);
        parcel.writeString(additionalData);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with no null normalization.
     * Values such as a null message come back as written.
     */
    protected Reply(Parcel in) {
        id = in.readInt();
        message = in.readString();
        createdAt = in.readString();
        repliedById = in.readInt();
        repliedByName = in.readString();
        repliedByImageUrl = in.readString();
        operation = in.readString();
        order = in.readInt();
        complaintId = in.readInt();
        isDriver = in.readByte() != 0;
        imageUrls = in.createStringArrayList();
        additionalData = in.readString();
    }
}
