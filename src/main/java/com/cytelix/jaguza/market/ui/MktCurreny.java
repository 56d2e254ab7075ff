package com.cytelix.jaguza.market.ui;

/**
 * One currency of fetch_currencies.php, {id, title}; the title fills the currency spinner.
 */
public class MktCurreny {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
