package com.cytelix.jaguza.activities.login;

/**
 * The Graph API "me" reply (fields id, name, email) as read by Gson in LoginActivity.
 */
public class FacebookUser {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
