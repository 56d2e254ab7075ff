/*
 * Holds an item's name, description, location, image, id, date, type, business id, discount and
 * int price, parcels those fields for passing between Android components, and orders items by
 * price. The three constructors fill different subsets and leave the rest null or 0. The sort
 * direction comes from the static listOrder, which all instances share. listOrder must be set
 * before sorting, because compareTo calls equals on it.
 */
package com.cytelix.jaguza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherClass implements Parcelable, Comparable<VoucherClass> {
    public String item_name, item_description,location, medium_img, item_id, futuredate, type, business_id, item_discount;
    public int item_price;
    /**
     * Static, so one setting applies to every comparison in the process; if it is null, compareTo
     * throws NullPointerException.
     */
    public static String listOrder;

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would shift every later value.
     */
    private VoucherClass(Parcel in) {
        item_name = in.readString();
        item_id = in.readString();
        item_description = in.readString();
        item_discount = in.readString();
        item_price = in.readInt();
        medium_img = in.readString();
        futuredate = in.readString();
        location = in.readString();
        type = in.readString();
        business_id = in.readString();
    }

    public static final Parcelable.Creator<VoucherClass> CREATOR = new Parcelable.Creator<VoucherClass>() {
        @Override
        public VoucherClass createFromParcel(Parcel in) {
            return new VoucherClass(in);
        }

        @Override
        public VoucherClass[] newArray(int size) {
            return new VoucherClass[size];
        }
    };

    public String getFuturedate() {
        return futuredate;
    }
    public String getMedium_img(){
        return medium_img;
    }
    public String getBusiness_id() {
        return business_id;
    }
    public String getItem_description(){
        return item_description;
    }
    public String getItem_id(){return item_id;}
    public String getItem_name(){
        return item_name;
    }
    public int getItem_price(){return item_price;}

    /**
     * Leaves item_discount, futuredate, type and business_id null.
     */
    public VoucherClass(String item_id,String item_name,String item_description,int item_price, String medium_img, String location){
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_description = item_description;
        this.item_price = item_price;
        this.medium_img = medium_img;
        this.location = location;
    }
    /**
     * Price stays 0, and location, discount, date, type and business id stay null.
     */
    public VoucherClass(String item_id,String item_name,String item_description, String medium_img){
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_description = item_description;
        this.medium_img = medium_img;
    }
    public VoucherClass(String item_id,String item_name,String item_discount,String item_description,int item_price, String medium_img, String futuredate, String location, String type, String business_id){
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

    // Sorts by price, descending when listOrder is "desc", ascending otherwise.
    @Override
    public int compareTo(VoucherClass lProduct) {
        int productPrice = lProduct.getItem_price();
        int result;
        // Only the exact string "desc" reverses the order. With prices 100 (this) and 250, "desc"
        // gives 250 - 100 = 150, so the 250 item sorts first; any other value, such as "DESC",
        // gives -150 and sorts ascending.
        if (listOrder.equals("desc"))
            result = productPrice - this.item_price;
        else
            result = this.item_price - productPrice;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the layout the private Parcel constructor expects.
        dest.writeString(item_name);
        dest.writeString(item_id);
        dest.writeString(item_description);
        dest.writeString(item_discount);
        dest.writeInt(item_price);
        dest.writeString(medium_img);
        dest.writeString(futuredate);
        dest.writeString(location);
        dest.writeString(type);
        dest.writeString(business_id);
    }
}
