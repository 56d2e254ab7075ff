/*
 * Carries a highlight's id, name, image, details, tag and coordinates, and implements Parcelable
 * so it can be passed between Android components. The private Parcel constructor, reached through
 * CREATOR, reads the fields in the exact sequence writeToParcel writes them: name, id, details,
 * longitude, tag, image, latitude.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class HighlightClass implements Parcelable {
    /**
     * Coordinates are doubles here, and the longitude is held in longt.
     */
    public String item_name,image,details,tag; public double lat,longt; public String item_id;


    private HighlightClass(Parcel in) {
        item_name = in.readString();
        item_id = in.readString();
        details = in.readString();
        // Strings and doubles are interleaved, so reading a double where a string was written
        // would shift every later field.
        longt = in.readDouble();
        tag = in.readString();
        image = in.readString();
        lat = in.readDouble();
    }

    public static final Parcelable.Creator<HighlightClass> CREATOR = new Parcelable.Creator<HighlightClass>() {

        @Override
        public HighlightClass createFromParcel(Parcel parcel) {
            return new HighlightClass(parcel);
        }

        @Override
        public HighlightClass[] newArray(int i) {
            return new HighlightClass[i];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    // Write order must match the read order in the Parcel constructor
    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(item_name);
        dest.writeString(item_id);
        dest.writeString(details);
        dest.writeDouble(longt);
        dest.writeString(tag);
        dest.writeString(image);
        dest.writeDouble(lat);
    }



    /**
     * This constructor takes lat before longt, the reverse of the parcel order.
     */
    public HighlightClass(String item_id, String item_name, String image, String details, double lat, double longt, String tag){

        this.item_name = item_name;
        this.details = details;
        this.image = image;
        this.item_id = item_id;
        this.lat = lat;
        this.longt = longt;
        this.tag = tag;
    }

    public String toString() {
        return item_name + ": " + image;
    }
}
