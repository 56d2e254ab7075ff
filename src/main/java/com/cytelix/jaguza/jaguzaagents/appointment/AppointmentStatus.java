package com.cytelix.jaguza.jaguzaagents.appointment;

/**
 * Holds the three status strings, read through the Companion getters, e.g. Companion.getPENDING()
 * gives "pending"; PENDING is also public for Kotlin callers.
 */
public final class AppointmentStatus {
    public static final Companion Companion = new Companion();
    public static final String PENDING = "pending";
    private static final String CONFIRMED = "confirmed";
    private static final String DECLINED = "declined";

    public static final class Companion {
        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        public final String getCONFIRMED() {
            return AppointmentStatus.CONFIRMED;
        }

        public final String getDECLINED() {
            return AppointmentStatus.DECLINED;
        }

        public final String getPENDING() {
            return AppointmentStatus.PENDING;
        }
    }
}
