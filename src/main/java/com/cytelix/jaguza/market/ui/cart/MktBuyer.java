/*
 * Holds a buyer's name, phone number, email address and postal address as given, with no checks;
 * the fields are package-private.
 */
package com.cytelix.jaguza.market.ui.cart;

public class MktBuyer {
    String full_name, phone_number, email_address, address;

    public MktBuyer(String full_name, String phone_number, String email_address, String address) {
        this.full_name = full_name;
        this.phone_number = phone_number;
        this.email_address = email_address;
        this.address = address;
    }
}
