/*
 * Holds a gallery entry's id, name, image and description as strings, and is Parcelable so it can
 * travel between Android components in a Bundle or Intent. writeToParcel writes the four strings.
 * The private Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class GallareyClass implements Parcelable {
    public String item_name,image,description, item_id;


    private GallareyClass(Parcel in) {
        item_name = in.readString();
        item_id = in.readString();
        description = in.readString();
        image = in.readString();

    }

    /**
     * Android finds this static field by name to rebuild instances, and newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<GallareyClass> CREATOR = new Parcelable.Creator<GallareyClass>() {

        @Override
        public GallareyClass createFromParcel(Parcel parcel) {
            return new GallareyClass(parcel);
        }

        @Override
        public GallareyClass[] newArray(int i) {
            return new GallareyClass[i];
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
        dest.writeString(description);
        dest.writeString(image);
    }



    /**
     * This constructor takes the id first, while the parcel order starts with the name.
     */
    public GallareyClass(String item_id, String item_name, String image, String description){

        this.item_name = item_name;
        this.image = image;
        this.item_id = item_id;
        this.description = description;

    }

    public String toString() {
        return item_name + ": " + image;
    }
}
