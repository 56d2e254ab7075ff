/*
 * Immutable record of one milking: id, animal_ref, period, date, date_time and quantity, all kept
 * as strings and exposed only through getters.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Milking {
    private final String id;
    private final String animal_ref;
    private final String period;
    private final String date;
    private final String date_time;
    /**
     * Quantity is kept as text, so any arithmetic on it needs parsing first, and the parse fails
     * on a non-numeric value.
     */
    private final String quantity;

    public Milking(String id, String animal_ref, String period, String date, String date_time, String quantity) {
        this.id = id;
        this.animal_ref = animal_ref;
        this.period = period;
        this.date = date;
        this.date_time = date_time;
        this.quantity = quantity;
    }

    public final String getAnimal_ref() {
        return this.animal_ref;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDate_time() {
        return this.date_time;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPeriod() {
        return this.period;
    }

    public final String getQuantity() {
        return this.quantity;
    }
}
