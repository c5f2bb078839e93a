/*
 * Holds one destination (category, name, address, latitude and longitude) that Gson fills from
 * JSON and that Android passes between components as a Parcelable. The JSON "id" reaches
 * destinationId only through Gson, because the public constructor never sets it. The Parcel path
 * carries destinationId as the last value written and read.
 */
package com.melrara.driver.repository.model.d_hire;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Destination implements Parcelable {

    /**
     * Set by Gson from "id"; an object made with the public constructor holds 0 here.
     */
    @SerializedName("id")
    private int destinationId;
    @SerializedName("category") private String category;
    @SerializedName("name") private String name;
    @SerializedName("address") private String address;
    @SerializedName("latitude") private double latitude;
    @SerializedName("longitude") private double longitude;

    public Destination(String category, String name, String address, double latitude, double longitude) {
        this.category = category;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public int getDestinationId() {
        return destinationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }
    public String getCategory() {
        return category;
    }

    /**
     * Matches the category text exactly and case-sensitively, so "WORK" gives 4 while "work" or
     * any unlisted value gives -1.
     */
    public int getCategoryCode() {
        if (category.equals("HOME")) return 2;
        else if (category.equals("WORK")) return 4;
        else if (category.equals("OTHER")) return 5;
        else return -1;
    }


    /**
     * The write order must match the read order in the Parcel constructor below, because a Parcel
     * holds values by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.destinationId);
    }


    protected Destination(Parcel in) {
        this.category = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.destinationId = in.readInt();
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

}
