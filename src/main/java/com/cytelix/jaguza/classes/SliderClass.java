/*
 * Holds an item's name, image, id, description, extra description, type, coordinates, counter and
 * optional gender, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes the fields and the Parcel constructor reads them back in the same order, and CREATOR is
 * what the framework calls to rebuild instances. Gender and the inherited translationState are not
 * written, so a rebuilt object has gender "" and translationState 0.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class SliderClass extends TranslateAbleModel implements Parcelable {
    /**
     * Only gender gets the "" initializer; the other strings in this declaration start as null.
     */
    public String item_name, image, item_id, description, more_desc, type, gender = "";
    public double longitude, latitude;
    public int counter;

    public SliderClass(){}
    /**
     * Leaves gender at its "" default, unlike the ten-argument form below.
     */
    public SliderClass(String item_id, String item_name, String image, String description, String more_desc, String type, double longitude, double latitude, int counter){
        this.item_name = item_name;
        this.counter = counter;
        this.image = image;
        this.item_id = item_id;
        this.description= description;
        this.more_desc = more_desc;
        this.type = type;
        this.longitude = longitude;
        this.latitude = latitude;
    }
    public SliderClass(String item_id, String item_name, String image, String description, String more_desc, String type, double longitude, double latitude, int counter, String gender){
        this.item_name = item_name;
        this.counter = counter;
        this.image = image;
        this.item_id = item_id;
        this.description= description;
        this.more_desc = more_desc;
        this.type = type;
        this.longitude = longitude;
        this.latitude = latitude;
        this.gender = gender;
    }

    /**
     * Must read in exactly the order writeToParcel writes (counter, description, image, item_id,
     * item_name, latitude, more_desc, longitude, type); any mismatch shifts every later value.
     */
    protected SliderClass(Parcel in) {
        counter = in.readInt();
        description = in.readString();
        image = in.readString();
        item_id = in.readString();
        item_name = in.readString();
        latitude = in.readDouble();
        more_desc = in.readString();
        longitude = in.readDouble();
        type = in.readString();
    }

    public static final Creator<SliderClass> CREATOR = new Creator<SliderClass>() {
        @Override
        public SliderClass createFromParcel(Parcel in) {
            return new SliderClass(in);
        }

        @Override
        public SliderClass[] newArray(int size) {
            return new SliderClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(counter);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(item_id);
        dest.writeString(item_name);
        dest.writeDouble(latitude);
        dest.writeString(more_desc);
        dest.writeDouble(longitude);
        dest.writeString(type);
    }
    @Override
    public String toString() {
        // Gives "name: image", and a null field prints as "null".
        return item_name +": " +image;
    }

}
