/*
 * Immutable record of a pregnancy entry: id, animal_ref, date and date_time, the two gestation
 * values and an Animal. Every field is set once by the constructor.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Pregnant {
    private final String id;
    private final String animal_ref;
    private final String date;
    private final String date_time;
    private final String gestation_date;
    /**
     * Held as a string, not a number, so callers must parse it before counting or comparing days.
     */
    private final String gestation_days;
    /**
     * Stored next to animal_ref with no check that the two refer to the same animal.
     */
    private final Animal animal;

    public Pregnant(String id, String animal_ref, String date, String date_time, String gestation_date, String gestation_days, Animal animal) {
        this.id = id;
        this.animal_ref = animal_ref;
        this.date = date;
        this.date_time = date_time;
        this.gestation_date = gestation_date;
        this.gestation_days = gestation_days;
        this.animal = animal;
    }

    public final Animal getAnimal() {
        return this.animal;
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

    public final String getGestation_date() {
        return this.gestation_date;
    }

    public final String getGestation_days() {
        return this.gestation_days;
    }

    public final String getId() {
        return this.id;
    }
}
