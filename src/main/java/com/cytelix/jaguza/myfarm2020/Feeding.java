/*
 * Immutable feeding event: which feed, how much and in what units, when, for which animal type or
 * herd on which farm, plus who recorded it as both an id string and an optional User object.
 * Quantities stay strings, so totals need parsing. The no-argument and mask-taking constructors
 * both end in the full constructor, with defaulted values set to null.
 */
package com.cytelix.jaguza.myfarm2020;

import com.cytelix.jaguza.activities.login.User;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Feeding {
    private final String added_by;

    /**
     * May be null even when added_by holds an id, since nothing links the two at construction.
     */
    private final User added_by_user;

    private final String animal_herd;

    private final String animal_type;

    private final String animal_type_name;
    private final String description;
    private final String farm_id;

    private final String feed_id;
    private final String feed_name;
    /**
     * Two times are kept, feeding_datetime and timestamp, each an unparsed string; nothing orders
     * or compares them.
     */
    private final String feeding_datetime;
    private final String quantity;
    private final String timestamp;
    private final String units;

    public Feeding() {
        // 8191 sets all thirteen low bits, one per parameter, so every field is null,
        // added_by_user included.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null);
    }

    public Feeding(String feed_id, String farm_id, String feed_name, String description, String animal_type, String animal_herd, String quantity, String units, String feeding_datetime, String timestamp, String added_by, String animal_type_name, User added_by_user) {
        this.feed_id = feed_id;
        this.farm_id = farm_id;
        this.feed_name = feed_name;
        this.description = description;
        this.animal_type = animal_type;
        this.animal_herd = animal_herd;
        this.quantity = quantity;
        this.units = units;
        this.feeding_datetime = feeding_datetime;
        this.timestamp = timestamp;
        this.added_by = added_by;
        this.animal_type_name = animal_type_name;
        this.added_by_user = added_by_user;
    }

    /**
     * Each bit of i, from 1 for feed_id up to 4096 for added_by_user, replaces that argument with
     * null; the final check is the same rule written as == 0. E.g. i = 1 + 4096 = 4097 drops
     * feed_id and added_by_user and keeps the other eleven.
     */
    public Feeding(String feed_id, String farm_id, String feed_name, String description, String animal_type, String animal_herd, String quantity, String units, String feeding_datetime, String timestamp, String added_by, String animal_type_name, User added_by_user, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : feed_id, (i & 2) != 0 ? null : farm_id, (i & 4) != 0 ? null : feed_name, (i & 8) != 0 ? null : description, (i & 16) != 0 ? null : animal_type, (i & 32) != 0 ? null : animal_herd, (i & 64) != 0 ? null : quantity, (i & 128) != 0 ? null : units, (i & 256) != 0 ? null : feeding_datetime, (i & 512) != 0 ? null : timestamp, (i & 1024) != 0 ? null : added_by, (i & 2048) != 0 ? null : animal_type_name, (i & 4096) == 0 ? added_by_user : null);
    }

    public final String getAdded_by() {
        return this.added_by;
    }

    public final User getAdded_by_user() {
        return this.added_by_user;
    }

    public final String getAnimal_herd() {
        return this.animal_herd;
    }

    public final String getAnimal_type() {
        return this.animal_type;
    }

    public final String getAnimal_type_name() {
        return this.animal_type_name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFarm_id() {
        return this.farm_id;
    }

    public final String getFeed_id() {
        return this.feed_id;
    }

    public final String getFeed_name() {
        return this.feed_name;
    }

    public final String getFeeding_datetime() {
        return this.feeding_datetime;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getUnits() {
        return this.units;
    }
}
