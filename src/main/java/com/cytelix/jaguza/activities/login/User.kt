/*
 * Holds a user's id, name, contact, role and account-type fields, each nullable and defaulting to
 * null.
 */
package com.cytelix.jaguza.activities.login

data class User(
        val id: Int? = null,
        val first_name: String? = null,
        val surname: String? = null,
        val email: String? = null,
        val telephone: String? = null,
        val role: String? = null,
        val acctype: String? = null
)
