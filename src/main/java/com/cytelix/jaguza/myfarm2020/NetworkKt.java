package com.cytelix.jaguza.myfarm2020;

public final class NetworkKt {
    private static final String BASE_API_DEV = "http://api.livestock.example:8000/v2/";
    private static final String BASE_API_PARENT = "http://api.livestock.example:8000/";

    public static final String getBASE_API_DEV() {
        return BASE_API_DEV;
    }

    public static final String getBASE_API_PARENT() {
        return BASE_API_PARENT;
    }
}
