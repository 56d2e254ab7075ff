/*
 * Immutable triple of an int id, a name and an int icon, each set by the constructor and read back
 * through getters.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Tools {
    private final int id;
    private final String name;
    private final int icon;

    public Tools(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
