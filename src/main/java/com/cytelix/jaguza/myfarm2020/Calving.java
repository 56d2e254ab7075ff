/*
 * Immutable calving record fixed at construction: the animal reference, a date, a date_time, a
 * calf count and the related Animal object. Nothing is checked or converted, so any field may be
 * null.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Calving {
    private final Animal animal;

    private final String animal_ref;

    private final String date;

    private final String date_time;

    private final String id;

    /**
     * A string, so callers must parse it before doing arithmetic.
     */
    private final String number_of_calves;

    public Calving(String id, String animal_ref, String date, String number_of_calves, String date_time, Animal animal) {
        this.id = id;
        this.animal_ref = animal_ref;
        this.date = date;
        this.number_of_calves = number_of_calves;
        this.date_time = date_time;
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

    public final String getId() {
        return this.id;
    }

    public final String getNumber_of_calves() {
        return this.number_of_calves;
    }
}
