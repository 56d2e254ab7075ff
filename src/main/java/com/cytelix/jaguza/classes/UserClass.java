package com.cytelix.jaguza.classes;

/**
 * Plain holder for a user's id, name, status, email, phone number, dob, home and religion, all
 * strings set by the single constructor and left publicly mutable.
 */
public class UserClass {
    public String status, userid, username, email, phone_number, dob, home, religion;
    public UserClass(String userid, String username, String status, String email, String phone_number, String dob, String home, String religion){
        this.userid = userid;
        this.username = username;
        this.status = status;
        this.email = email;
        this.phone_number = phone_number;
        this.dob = dob;
        this.home = home;
        this.religion = religion;
    }

}
