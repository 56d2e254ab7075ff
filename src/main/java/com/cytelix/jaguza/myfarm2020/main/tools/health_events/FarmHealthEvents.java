/*
 * Plain holder for one health event as Gson fills it from the list endpoint's JSON, matching keys
 * by field name; it has no setters, and a field stays null when its key is absent.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import org.jetbrains.annotations.Nullable;

public final class FarmHealthEvents {
    @Nullable
    private String date_time;
    @Nullable
    private String description;
    @Nullable
    private String farm_id;
    @Nullable
    private Integer id;
    @Nullable
    private String title;

    @Nullable
    public final String getDate_time() {
        return this.date_time;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getFarm_id() {
        return this.farm_id;
    }

    @Nullable
    public final Integer getId() {
        return this.id;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }
}
