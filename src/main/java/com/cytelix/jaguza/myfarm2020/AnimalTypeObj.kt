/*
 * Immutable holder for one animal type's identity, description and temperature range.
 */
package com.cytelix.jaguza.myfarm2020

data class AnimalTypeObj(
    val type_id: String? = null,
    val type_name: String? = null,
    val description: String? = null,
    val min_temp: String? = null,
    val max_temp: String? = null
)
