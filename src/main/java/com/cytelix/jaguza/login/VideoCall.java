/*
 * Mutable holder for one video call entry, with the caller's name, email, telephone and id, a
 * state string, a key, and the time stored both as text and as milliseconds. Every field starts
 * null and is read and written only through plain getters and setters.
 */
package com.cytelix.jaguza.login;

public final class VideoCall {

    private String datetime;
    /**
     * Boxed Long, so it may be null. Unboxing a null into a primitive long throws
     * NullPointerException.
     */
    private Long datetime_millis;
    private String key;
    private String state;
    private String user_email;
    private String user_first_name;
    /**
     * Also a boxed Long that stays null until set, so callers comparing or unboxing it must check
     * for null first.
     */
    private Long user_id;
    private String user_surname;
    private String user_telephone;

    public final String getDatetime() {
        return datetime;
    }

    public final Long getDatetime_millis() {
        return datetime_millis;
    }

    public final String getKey() {
        return key;
    }

    public final String getState() {
        return state;
    }

    public final String getUser_email() {
        return user_email;
    }

    public final String getUser_first_name() {
        return user_first_name;
    }

    public final Long getUser_id() {
        return user_id;
    }

    public final String getUser_surname() {
        return user_surname;
    }

    public final String getUser_telephone() {
        return user_telephone;
    }

    public final void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public final void setDatetime_millis(Long datetime_millis) {
        this.datetime_millis = datetime_millis;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public final void setUser_first_name(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public final void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public final void setUser_surname(String user_surname) {
        this.user_surname = user_surname;
    }

    public final void setUser_telephone(String user_telephone) {
        this.user_telephone = user_telephone;
    }
}
