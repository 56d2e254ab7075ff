/*
 * Holds one date's milking summary for an animal as parsed from the server's JSON list: the date,
 * that day's total litres as a string, and that day's individual Milking records. Fields start as
 * empty strings and an empty list until set.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records;

import com.cytelix.jaguza.myfarm2020.Milking;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class MilkingRecordAnalysisForAnimal {
    private String date = "";
    private String total = "";
    private List<Milking> milking_records = CollectionsKt.emptyList();

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final List<Milking> getMilking_records() {
        return this.milking_records;
    }

    public final void setMilking_records(List<Milking> milking_records) {
        this.milking_records = milking_records;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setTotal(String total) {
        this.total = total;
    }

}
