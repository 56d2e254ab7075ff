/*
 * Plain holder for a vendor's contact details, kept in snake_case package-private fields with no
 * accessors.
 */
package com.cytelix.jaguza.market.ui;

public class MktVender {

    String id;
    String full_name;
    String email_address;
    String phone_number;
    String address;
    String picture;
    String date_time;

    public MktVender() {
    }

    /**
     * id and date_time stay null after this constructor.
     */
    public MktVender(String full_name, String phone_number, String email_address, String address, String picture) {
        this.full_name = full_name;
        this.phone_number = phone_number;
        this.email_address = email_address;
        this.address = address;
        this.picture = picture;
    }
}
