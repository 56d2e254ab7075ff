/*
 * Product record that can be passed between Android components as a Parcelable and sorted by
 * price. Three public constructors fill different subsets of fields and leave the rest null or 0.
 * writeToParcel and the private Parcel constructor move all ten fields in one fixed order. Sorting
 * depends on the static listOrder, which every instance shares.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductClass implements Parcelable, Comparable<ProductClass> {
    public static final Parcelable.Creator<ProductClass> CREATOR = new Parcelable.Creator<ProductClass>() {

        @Override
        public ProductClass createFromParcel(Parcel parcel) {
            return new ProductClass(parcel);
        }

        @Override
        public ProductClass[] newArray(int size) {
            return new ProductClass[size];
        }
    };
    /**
     * This must be set before sorting, because compareTo calls equals on it and a null value
     * throws NullPointerException. Changing it affects every comparison made afterwards.
     */
    public static String listOrder;
    public String business_id;
    public String futuredate;
    public String item_description;
    public String item_discount;
    public String item_id;
    public String item_name;
    public int item_price;
    public String location;
    public String medium_img;
    public String type;

    /**
     * Reads in writeToParcel's order, which puts item_name before item_id, unlike the
     * constructors.
     */
    private ProductClass(Parcel parcel) {
        this.item_name = parcel.readString();
        this.item_id = parcel.readString();
        this.item_description = parcel.readString();
        this.item_discount = parcel.readString();
        this.item_price = parcel.readInt();
        this.medium_img = parcel.readString();
        this.futuredate = parcel.readString();
        this.location = parcel.readString();
        this.type = parcel.readString();
        this.business_id = parcel.readString();
    }

    /**
     * Leaves item_discount, futuredate, type and business_id null.
     */
    public ProductClass(String item_id, String item_name, String item_description, int item_price, String medium_img, String location) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_description = item_description;
        this.item_price = item_price;
        this.medium_img = medium_img;
        this.location = location;
    }

    /**
     * Leaves item_price at 0, so these products sort as the cheapest.
     */
    public ProductClass(String item_id, String item_name, String item_description, String medium_img) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_description = item_description;
        this.medium_img = medium_img;
    }

    /**
     * item_discount is the third argument here but the fourth value in the parcel.
     */
    public ProductClass(String item_id, String item_name, String item_discount, String item_description, int item_price, String medium_img, String futuredate, String location, String type, String business_id) {
        this.item_name = item_name;
        this.item_id = item_id;
        this.item_description = item_description;
        this.item_discount = item_discount;
        this.item_price = item_price;
        this.medium_img = medium_img;
        this.futuredate = futuredate;
        this.location = location;
        this.type = type;
        this.business_id = business_id;
    }

    // Orders by price, descending when listOrder is "desc"
    @Override
    public int compareTo(ProductClass productClass) {
        // Example with prices 100 and 250: with "desc", 250 - 100 = 150 is positive, so the 100
        // product sorts after the 250 one. With any other listOrder the result is -150 and it
        // sorts first. The "desc" match is case-sensitive, and equal prices return 0.
        int otherPrice = productClass.getItem_price();
        return listOrder.equals("desc") ? otherPrice - this.item_price : this.item_price - otherPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBusiness_id() {
        return this.business_id;
    }

    public String getFuturedate() {
        return this.futuredate;
    }

    public String getItem_description() {
        return this.item_description;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public String getItem_name() {
        return this.item_name;
    }

    public int getItem_price() {
        return this.item_price;
    }

    public String getMedium_img() {
        return this.medium_img;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.item_name);
        parcel.writeString(this.item_id);
        parcel.writeString(this.item_description);
        parcel.writeString(this.item_discount);
        parcel.writeInt(this.item_price);
        parcel.writeString(this.medium_img);
        parcel.writeString(this.futuredate);
        parcel.writeString(this.location);
        parcel.writeString(this.type);
        parcel.writeString(this.business_id);
    }
}
