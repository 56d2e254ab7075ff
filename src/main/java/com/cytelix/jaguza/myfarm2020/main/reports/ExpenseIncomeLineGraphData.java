/*
 * Holds one point of the expense and income series: a date label plus integer expense and income
 * totals. Gson fills it from the server's JSON, and the report screen reads it to plot two lines.
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

public final class ExpenseIncomeLineGraphData {

    private int expenses;
    private int id;
    private int incomes;

    /**
     * Starts as an empty string, so a record whose JSON omits the date still gives a non-null
     * label.
     */
    private String date = "";

    public final String getDate() {
        return this.date;
    }

    public final int getExpenses() {
        return this.expenses;
    }

    public final int getId() {
        return this.id;
    }

    public final int getIncomes() {
        return this.incomes;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setExpenses(int expenses) {
        this.expenses = expenses;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIncomes(int incomes) {
        this.incomes = incomes;
    }
}
