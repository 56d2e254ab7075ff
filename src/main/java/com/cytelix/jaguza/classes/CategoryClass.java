package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id and name of a picked item (animal category, farm, sign, vet, market country), passed in
 * intents as a Parcelable and stored as JSON by Preferences. image and bought carry whatever
 * extra text and number the list needs.
 */
public class CategoryClass implements Parcelable {
    public String item_id, item_name, image;
    public int bought;

    public CategoryClass(String item_id, String item_name, String image, int bought) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.image = image;
        this.bought = bought;
    }

    // Reads in the order writeToParcel writes
    private CategoryClass(Parcel in) {
        item_id = in.readString();
        item_name = in.readString();
        image = in.readString();
        bought = in.readInt();
    }

    public static final Parcelable.Creator<CategoryClass> CREATOR = new Parcelable.Creator<CategoryClass>() {

        @Override
        public CategoryClass createFromParcel(Parcel parcel) {
            return new CategoryClass(parcel);
        }

        @Override
        public CategoryClass[] newArray(int i) {
            return new CategoryClass[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_id);
        dest.writeString(item_name);
        dest.writeString(image);
        dest.writeInt(bought);
    }
}
