// Stand-in for com.androidnetworking.interceptors.HttpLoggingInterceptor (Fast Android Networking,
// not served): built and given a level, never attached to a client.
package com.androidnetworking.interceptors;

public class HttpLoggingInterceptor {
    public enum Level { BODY }

    private Level level;

    public void setLevel(Level level) {
        this.level = level;
    }
}
