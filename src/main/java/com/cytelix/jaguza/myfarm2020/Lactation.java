/*
 * Immutable record of one lactation entry: an id, animal_ref, date and date_time, all as strings,
 * plus an Animal object. Every field is set once by the constructor and read back only through
 * getters.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Lactation {
    private final String id;
    private final String animal_ref;
    private final String date;
    private final String date_time;
    /**
     * The constructor stores this Animal exactly as passed, next to animal_ref, and nothing here
     * checks that the two agree.
     */
    private final Animal animal;

    public Lactation(String id, String animal_ref, String date, String date_time, Animal animal) {
        this.id = id;
        this.animal_ref = animal_ref;
        this.date = date;
        this.date_time = date_time;
        this.animal = animal;
    }

    public final String getId() {
        return this.id;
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

    public final Animal getAnimal() {
        return this.animal;
    }
}
