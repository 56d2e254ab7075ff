/*
 * Holds an animal product's id and name as settable strings; a fresh instance returns empty
 * strings rather than null.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.add_product;

public final class AnimalProducts {
    private String id;
    private String name;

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

    public AnimalProducts() {
        this.id = "";
        this.name = "";
    }
}
