/*
 * Immutable expense record: id, name, cost, payment type, farm id, dates, comment, the adding
 * user's id and an optional User object, all set once in a constructor. The no-argument
 * constructor goes through the mask-taking constructor, which swaps defaulted parameters for null
 * before delegating to the full one.
 */
package com.cytelix.jaguza.myfarm2020;

import com.cytelix.jaguza.activities.login.User;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Expenses {
    private final String added_by;
    private final String comment;

    /**
     * Cost is a string; summing expenses requires parsing each value and handling null.
     */
    private final String cost;

    private final String date_recorded;

    private final String expense_date;

    private final String farm_id;
    private final String id;
    private final String name;
    private final String payment_type;
    private final User user;

    public Expenses() {
        // Mask 1023 is 2^10 - 1, one bit for each of the ten parameters, so every field ends up
        // null.
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    public Expenses(String id, String name, String cost, String payment_type, String farm_id, String expense_date, String comment, String date_recorded, String added_by, User user) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.payment_type = payment_type;
        this.farm_id = farm_id;
        this.expense_date = expense_date;
        this.comment = comment;
        this.date_recorded = date_recorded;
        this.added_by = added_by;
        this.user = user;
    }

    /**
     * Bit n of i (1, 2, 4 up to 512) nulls the n-th parameter; e.g. i = 512 keeps the first nine
     * values and drops only user.
     */
    public Expenses(String id, String name, String cost, String payment_type, String farm_id, String expense_date, String comment, String date_recorded, String added_by, User user, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : id, (i & 2) != 0 ? null : name, (i & 4) != 0 ? null : cost, (i & 8) != 0 ? null : payment_type, (i & 16) != 0 ? null : farm_id, (i & 32) != 0 ? null : expense_date, (i & 64) != 0 ? null : comment, (i & 128) != 0 ? null : date_recorded, (i & 256) != 0 ? null : added_by, (i & 512) != 0 ? null : user);
    }

    public final String getAdded_by() {
        return this.added_by;
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getCost() {
        return this.cost;
    }

    public final String getDate_recorded() {
        return this.date_recorded;
    }

    public final String getExpense_date() {
        return this.expense_date;
    }

    public final String getFarm_id() {
        return this.farm_id;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPayment_type() {
        return this.payment_type;
    }

    public final User getUser() {
        return this.user;
    }
}
