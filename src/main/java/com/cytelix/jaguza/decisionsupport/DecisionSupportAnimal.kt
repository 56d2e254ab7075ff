/*
 * Holds an animal's id, name and image as mutable strings.
 */
package com.cytelix.jaguza.decisionsupport

data class DecisionSupportAnimal(var id: String, var name: String, var image: String)
