/*
 * Holds six integer counts (calving, heat, insemination, lactation, pregnant and rest) behind
 * plain getters and setters. Each is a primitive int, so a count that is never set reads as 0
 * rather than null. The class does no validation and has no range checks, so negative values are
 * stored as given.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

public final class BasicBreedingNetworkResponse {

    private int calving;
    private int heat;
    private int insemination;
    private int lactation;
    private int pregnant;
    private int rest;

    public final int getCalving() {
        return this.calving;
    }

    public final int getHeat() {
        return this.heat;
    }

    public final int getInsemination() {
        return this.insemination;
    }

    public final int getLactation() {
        return this.lactation;
    }

    public final int getPregnant() {
        return this.pregnant;
    }

    public final int getRest() {
        return this.rest;
    }

    public final void setCalving(int calving) {
        this.calving = calving;
    }

    public final void setHeat(int heat) {
        this.heat = heat;
    }

    public final void setInsemination(int insemination) {
        this.insemination = insemination;
    }

    public final void setLactation(int lactation) {
        this.lactation = lactation;
    }

    public final void setPregnant(int pregnant) {
        this.pregnant = pregnant;
    }

    public final void setRest(int rest) {
        this.rest = rest;
    }
}
