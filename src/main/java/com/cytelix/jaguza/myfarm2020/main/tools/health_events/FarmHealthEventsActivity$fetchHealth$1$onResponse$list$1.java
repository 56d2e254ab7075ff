package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the List<FarmHealthEvents> element type, which erasure would drop, so Gson can build the
 * list from a JSON array.
 */
public final class FarmHealthEventsActivity$fetchHealth$1$onResponse$list$1 extends TypeToken<List<? extends FarmHealthEvents>> {
    FarmHealthEventsActivity$fetchHealth$1$onResponse$list$1() {
    }
}
