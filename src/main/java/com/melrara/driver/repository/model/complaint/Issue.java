/*
 * Complaint issue model, filled by Gson from the JSON keys named in @SerializedName and moved
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order, and the reply list is nested using Reply's own
 * parcel format. Two helpers build display dates from issueAroseAt. getImageUrls never returns
 * null, but getReplies can.
 */
package com.melrara.driver.repository.model.complaint;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Issue implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("trip_id")
    private int tripId;
    @SerializedName("driver_image_url")
    private String driverImageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("issue_arose_at")
    private String issueAroseAt;
    @SerializedName("status")
    private String status;

    @SerializedName("assignee")
    private String assignee;
    @SerializedName("assignee_image_url")
    private String assigneeImageUrl;

    @SerializedName("rating")
    private String rating;
    @SerializedName("rating_comment")
    private String ratingComment;


    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("sub_category_id")
    private int subCategoryId;
    @SerializedName("issue_id")
    private int issueId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;


    @SerializedName("replies")
    private List<Reply> replies;


    @SerializedName("image_urls")
    private List<String> imageUrls;


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering one field on only one side shifts every later value into the wrong field.
     */
    protected Issue(Parcel in) {
        id = in.readInt();
        driverId = in.readInt();
        tripId = in.readInt();
        driverImageUrl = in.readString();
        description = in.readString();
        issueAroseAt = in.readString();
        status = in.readString();
        assignee = in.readString();
        assigneeImageUrl = in.readString();
        rating = in.readString();
        ratingComment = in.readString();
        categoryId = in.readInt();
        subCategoryId = in.readInt();
        issueId = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        // Each reply is rebuilt with Reply.CREATOR, so this step depends on Reply's write and read
        // methods staying matched.
        replies = in.createTypedArrayList(Reply.CREATOR);
        // Returns null if a null list was written, so a parcelled issue keeps a null image list
        // rather than an empty one.
        imageUrls = in.createStringArrayList();
    }

    /**
     * Android finds this factory by the exact field name CREATOR when it rebuilds an Issue from a
     * Parcel.
     */
    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel in) {
            return new Issue(in);
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };

    /**
     * Keeps the text before the first T, splits it on hyphens into year, month and day, and
     * reverses the parts. For example, YYYY-MM-DDThh:mm becomes DD/MM/YYYY. A null issueAroseAt
     * throws NullPointerException, and a date part with fewer than two hyphens throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getFormattedAroseDate() {
        String temp = issueAroseAt.split("T", 2)[0];
        String[] temp2 = temp.split("-", 3);
        return temp2[2] + "/" + temp2[1] + "/" + temp2[0];
    }

    /**
     * Same split as getFormattedAroseDate, but substring(2) drops the first two characters of the
     * year. For example, YYYY-MM-DD becomes DD/MM/YY. A year part shorter than two characters
     * throws.
     */
    public String getShortFormattedDate() {
        String temp = issueAroseAt.split("T", 2)[0];
        String[] temp2 = temp.split("-", 3);
        return temp2[2] + "/" + temp2[1] + "/" + (temp2[0].substring(2));
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * When the list is null, this returns a new empty list on every call. Adding to that list does
     * not change the issue, so setImageUrls is the way to attach images.
     */
    public List<String> getImageUrls() {
        if (imageUrls != null) {
            return imageUrls;
        }
        return new ArrayList<>();
    }

    public int getIssueId() {
        return issueId;
    }

    /**
     * Can return null, for example when the JSON had no replies key or a null list was parcelled.
     */
    public List<Reply> getReplies() {
        return replies;
    }

    public String getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, including the nested typed
     * reply list and the string list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(driverId);
        parcel.writeInt(tripId);
        parcel.writeString(driverImageUrl);
        parcel.writeString(description);
        parcel.writeString(issueAroseAt);
        parcel.writeString(status);
        parcel.writeString(assignee);
        parcel.writeString(assigneeImageUrl);
        parcel.writeString(rating);
        parcel.writeString(ratingComment);
        parcel.writeInt(categoryId);
        parcel.writeInt(subCategoryId);
        parcel.writeInt(issueId);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeTypedList(replies);
        parcel.writeStringList(imageUrls);
    }
}
