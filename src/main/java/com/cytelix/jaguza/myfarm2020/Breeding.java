/*
 * Immutable breeding entry with a numeric id, name and color code; the constructor rejects a null
 * name or colorCode with an exception before storing anything, so those getters never return null.
 */
package com.cytelix.jaguza.myfarm2020;

import kotlin.jvm.internal.Intrinsics;

public final class Breeding {
    private final String colorCode;
    private final int id;

    private final String name;

    public Breeding(int id, String name, String colorCode) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(colorCode, "colorCode");
        this.id = id;
        this.name = name;
        this.colorCode = colorCode;
    }

    public final String getColorCode() {
        return this.colorCode;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
