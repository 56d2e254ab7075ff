/*
 * Holds a currency record as id, name and short_form strings, each readable and settable. The
 * no-argument constructor starts all three as empty strings, so fields that are never set return
 * an empty string instead of null.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.add_product;

public final class Currency {
    private String id;
    private String name;
    private String short_form;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getShort_form() {
        return this.short_form;
    }

    public final void setShort_form(String short_form) {
        this.short_form = short_form;
    }

    public Currency() {
        this.id = "";
        this.name = "";
        this.short_form = "";
    }
}
