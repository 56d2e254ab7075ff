/*
 * Holds one animal breed as optional string fields.
 */
package com.cytelix.jaguza.myfarm2020

/**
 * All fields default to null and none is parsed.
 */
data class AnimalBreed(
    val breed_id: String? = null,
    val animal_type: String? = null,
    val breed_name: String? = null,
    val description: String? = null,
    val timestamp: String? = null,
    val synced: String? = null,
    val added_by: String? = null
)
