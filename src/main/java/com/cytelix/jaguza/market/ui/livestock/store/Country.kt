/*
 * Pairs a country's id with its display name as an immutable value.
 */
package com.cytelix.jaguza.market.ui.livestock.store

data class Country(val id: String, val name: String)
