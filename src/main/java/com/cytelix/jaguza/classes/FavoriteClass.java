/*
 * Holds one favourite item's display data, set once through the constructor and read through
 * public fields. Coordinates are kept as strings, the old price as an int and the discount as a
 * float.
 */
package com.cytelix.jaguza.classes;

public class FavoriteClass {

	public String item_name,item_loc_icon,item_location,medium_img,item_description, business_name,type,latitude,longitude;
    public int item_oldprice2,item_id;
    public float discount;

	/**
	 * The parameter order differs from the field order, and longitude comes before latitude, so
	 * callers must pass them in that order.
	 */
	public FavoriteClass(int item_id,String item_name, String item_location, String business_name,
                         String item_loc_icon, int item_oldprice2, String medium_img,
                         String item_description, float discount, String type, String longitude, String latitude){

		this.item_name = item_name;
		this.item_loc_icon = item_loc_icon;
		this.item_location = item_location;
		this.item_oldprice2 = item_oldprice2;
		this.medium_img = medium_img;
		this.discount = discount;
		this.item_id = item_id;
		this.business_name = business_name;
		this.item_description = item_description;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;

	}
}
