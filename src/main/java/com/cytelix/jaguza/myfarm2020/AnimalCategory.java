/*
 * Immutable category record: id, display name, icon, picture and a need_attention count, all fixed
 * at construction and read through getters.
 */
package com.cytelix.jaguza.myfarm2020;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnimalCategory {
    private final String icon;

    private final String id;

    private final String name;

    private final int need_attention;

    private final String picture;

    /**
     * Passes mask 31 (binary 11111), setting all five default bits, so every string is null and
     * need_attention is 0.
     */
    public AnimalCategory() {
        this(null, 0, null, null, null, 31, null);
    }

    public AnimalCategory(String id, int need_attention, String name, String icon, String picture) {
        this.id = id;
        this.need_attention = need_attention;
        this.name = name;
        this.icon = icon;
        this.picture = picture;
    }

    /**
     * Each bit of i marks one parameter to replace with its default, in order: 1 id, 2
     * need_attention, 4 name, 8 icon, 16 picture; e.g. i = 6 keeps id, icon and picture but zeroes
     * need_attention and nulls name.
     */
    public AnimalCategory(String id, int need_attention, String name, String icon, String picture, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : id, (i & 2) != 0 ? 0 : need_attention, (i & 4) != 0 ? null : name, (i & 8) != 0 ? null : icon, (i & 16) != 0 ? null : picture);
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNeed_attention() {
        return this.need_attention;
    }

    public final String getPicture() {
        return this.picture;
    }
}
