/*
 * Immutable record of one user: first name, surname, id, email, telephone and role, all set once
 * in the constructor. The constructor takes the names first and id third, so positional callers
 * must match that order; nothing is validated and any field may be null.
 */
package com.cytelix.jaguza.myfarm2020;

public final class FarmUser {
    private final String email;
    private final String first_name;

    private final String id;
    private final String role;
    private final String surname;
    private final String telephone;

    public FarmUser(String first_name, String surname, String id, String email, String telephone, String role) {
        this.first_name = first_name;
        this.surname = surname;
        this.id = id;
        this.email = email;
        this.telephone = telephone;
        this.role = role;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirst_name() {
        return this.first_name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getRole() {
        return this.role;
    }

    public final String getSurname() {
        return this.surname;
    }

    public final String getTelephone() {
        return this.telephone;
    }
}
