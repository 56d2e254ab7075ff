/*
 * Models one animal record as a flat, immutable set of optional fields. Apart from
 * animal_type_obj, every value, including dates, weights, flags and statuses, is kept as a raw
 * nullable String, so callers must parse and validate them.
 */
package com.cytelix.jaguza.myfarm2020

/**
 * Every property defaults to null, so an Animal can be built empty or from any named subset.
 * Equality, hashCode and copy cover all of them.
 */
data class Animal(
        val animal_ref: String? = null,
        val animal_type: String? = null,
        val animal_type_obj: AnimalTypeObj? = null,
        val farm_id: String? = null,
        val tag_id: String? = null,
        val alias_name: String? = null,
        val breed_id: String? = null,
        val sex: String? = null,
        val description: String? = null,
        val birth_date: String? = null,
        val herd_id: String? = null,
        val produces_milk: String? = null,
        val animal_mother: String? = null,
        val animal_father: String? = null,
        val added_by: String? = null,
        val timestamp: String? = null,
        val sensor_id: String? = null,
        val price_tag: String? = null,
        val last_weight: String? = null,
        val sale_status: String? = null,
        val death_status: String? = null,
        val status: String? = null,
        val presence: String? = null,
        val photo: String? = null,
        val sync_status: String? = null,
        val breeding_stage: String? = null,
        val sensor_temp_id: String? = null,
        val sensor_location_id: String? = null
)
