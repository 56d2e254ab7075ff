/*
 * Represents one market post, with author, contact, location, price and counters, and lets it
 * travel between Android components as a Parcelable. writeToParcel writes twenty values in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * That order, not the field declaration order, is the contract: adding, removing or reordering a
 * field must be done the same way in both methods. toString gives a short text form.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketPostClass implements Parcelable {
    /**
     * The Parcelable framework needs this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<MarketPostClass> CREATOR = new Parcelable.Creator<MarketPostClass>() {

        @Override
        public MarketPostClass createFromParcel(Parcel parcel) {
            return new MarketPostClass(parcel);
        }

        @Override
        public MarketPostClass[] newArray(int size) {
            return new MarketPostClass[size];
        }
    };
    public String animal_category_id;
    public String author;
    public int comment_count;
    public String content;
    public String email;
    public String farm_id;
    public String id;
    public String location;
    /**
     * latitude and longitude travel as doubles. price, negotiable and the two counters are ints,
     * so negotiable is written with writeInt rather than as a boolean.
     */
    public double latitude;
    public int likes_count;
    public double longitude;
    public int negotiable;
    public String photo;
    public int price;
    public String status;
    public String tagval;
    public String telephone;
    public String time;
    public String title;
    public String user_id;

    /**
     * Reads each value with the same type and position as writeToParcel. A mismatch would shift
     * every later field and read wrong data.
     */
    protected MarketPostClass(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.user_id = parcel.readString();
        this.location = parcel.readString();
        this.content = parcel.readString();
        this.time = parcel.readString();
        this.likes_count = parcel.readInt();
        this.comment_count = parcel.readInt();
        this.author = parcel.readString();
        this.email = parcel.readString();
        // The two doubles follow the author and email strings, matching the writes in
        // writeToParcel.
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.price = parcel.readInt();
        this.negotiable = parcel.readInt();
        this.animal_category_id = parcel.readString();
        this.farm_id = parcel.readString();
        this.status = parcel.readString();
        this.telephone = parcel.readString();
        this.photo = parcel.readString();
        this.tagval = parcel.readString();
    }

    /**
     * Positional constructor whose twenty arguments follow the parcel order. Several adjacent
     * arguments share a type, so swapping two strings or two ints still compiles.
     */
    public MarketPostClass(String id, String title, String user_id, String location, String content, String time, int likes_count, int comment_count, String author, String email, double latitude, double longitude, int price, int negotiable, String animal_category_id, String farm_id, String status, String telephone, String photo, String tagval) {
        this.id = id;
        this.title = title;
        this.user_id = user_id;
        this.location = location;
        this.content = content;
        this.time = time;
        this.likes_count = likes_count;
        this.comment_count = comment_count;
        this.author = author;
        this.email = email;
        this.latitude = latitude;
        this.longitude = longitude;
        this.price = price;
        this.negotiable = negotiable;
        this.animal_category_id = animal_category_id;
        this.farm_id = farm_id;
        this.status = status;
        this.telephone = telephone;
        this.photo = photo;
        this.tagval = tagval;
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null title or content prints as "null".
        return this.title + ": " + this.content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.user_id);
        parcel.writeString(this.location);
        parcel.writeString(this.content);
        parcel.writeString(this.time);
        parcel.writeInt(this.likes_count);
        parcel.writeInt(this.comment_count);
        parcel.writeString(this.author);
        parcel.writeString(this.email);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.price);
        parcel.writeInt(this.negotiable);
        parcel.writeString(this.animal_category_id);
        parcel.writeString(this.farm_id);
        parcel.writeString(this.status);
        parcel.writeString(this.telephone);
        parcel.writeString(this.photo);
        parcel.writeString(this.tagval);
    }
}
