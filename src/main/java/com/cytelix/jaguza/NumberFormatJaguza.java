/*
 * Lazily builds one shared default-locale NumberFormat with digit grouping on, so 1234567 prints
 * as 1,234,567 under an English locale. Because the constructor is public, separate instances can
 * also be made.
 */
package com.cytelix.jaguza;

import java.text.NumberFormat;

public class NumberFormatJaguza {
    private static NumberFormatJaguza numberFormatJaguza = null;
    private NumberFormat myFormat;

    public NumberFormatJaguza() {
        this.myFormat = NumberFormat.getInstance();
        this.myFormat.setGroupingUsed(true);
    }

    public static NumberFormatJaguza getInstance() {
        if (numberFormatJaguza == null) {
            numberFormatJaguza = new NumberFormatJaguza();
        }

        return numberFormatJaguza;
    }

    public NumberFormat getMyFormat() {
        return this.myFormat;
    }
}
