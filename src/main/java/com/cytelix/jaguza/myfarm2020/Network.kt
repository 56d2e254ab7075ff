package com.cytelix.jaguza.myfarm2020

/**
 * Base URLs of the farm API. Kotlin reads them as top-level values; Java through
 * NetworkKt.getBASE_API_DEV() and NetworkKt.getBASE_API_PARENT().
 */
val BASE_API_DEV = "http://api.livestock.example:8000/v2/"
val BASE_API_PARENT = "http://api.livestock.example:8000/"
