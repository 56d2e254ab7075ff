/*
 * Mutable holder of a user's profile data: every field is a String, starts null, and is read and
 * written only through a public getter and setter with no checks. The accessor names keep the
 * fields' underscores, as in getFirst_name and setPhone_number. The class declares no constructor,
 * so the implicit no-argument one builds an empty instance to fill field by field.
 */
package com.cytelix.jaguza.jaguzaagents;

public final class FirebaseUser {
    private String email;
    private String first_name;
    private String id;
    private String key;
    private String last_name;
    private String phone_number;
    private String picture;

    public final String getEmail() {
        return this.email;
    }

    public final String getFirst_name() {
        return this.first_name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLast_name() {
        return this.last_name;
    }

    public final String getPhone_number() {
        return this.phone_number;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final void setFirst_name(String str) {
        this.first_name = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final void setLast_name(String str) {
        this.last_name = str;
    }

    public final void setPhone_number(String str) {
        this.phone_number = str;
    }

    public final void setPicture(String str) {
        this.picture = str;
    }
}
