package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals;

/**
 * One point of a count-per-date chart (animals, or litres of milk in the category report): the
 * date labels the x axis and counter is the y value.
 */
public final class AnimalsLineGraphData {

    private String date = "";

    /**
     * A JSON number; litres may carry decimals, so it is kept as a double.
     */
    private double counter;

    public final String getDate() {
        return this.date;
    }

    public final double getCounter() {
        return this.counter;
    }
}
