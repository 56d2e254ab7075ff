package com.cytelix.jaguza.activities.login;

/**
 * Account returned by the social-login call (ExploreService_ServerMain.loginWithSocialMedia), read
 * by Gson; LoginActivity copies it into Preferences.
 */
public class SocialUser {
    private String id;
    private String email;
    private String telephone;
    private String username;
    private String acctype;
    private String role;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUsername() {
        return username;
    }

    public String getAcctype() {
        return acctype;
    }

    public String getRole() {
        return role;
    }
}
