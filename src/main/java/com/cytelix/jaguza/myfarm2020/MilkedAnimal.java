/*
 * Pairs one Animal with a list of its Milking records, both set once and handed back through
 * getters.
 */
package com.cytelix.jaguza.myfarm2020;

import java.util.List;

public final class MilkedAnimal {
    private final Animal animal;
    /**
     * Stored as passed and returned as is, so changes made through either reference affect the
     * other.
     */
    private final List<Milking> milking;

    public MilkedAnimal(Animal animal, List<Milking> milking) {
        this.animal = animal;
        this.milking = milking;
    }

    public final Animal getAnimal() {
        return this.animal;
    }

    public final List<Milking> getMilking() {
        return this.milking;
    }
}
