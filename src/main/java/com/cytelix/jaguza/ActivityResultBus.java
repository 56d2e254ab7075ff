package com.cytelix.jaguza;

import com.squareup.otto.Bus;

/**
 * The one Otto bus that carries ActivityResultEvent to StatedFragment subscribers. Registration
 * and posting are on the main thread (Otto's default enforcer).
 */
public class ActivityResultBus extends Bus {

    private static ActivityResultBus instance;

    public static synchronized ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }
}
