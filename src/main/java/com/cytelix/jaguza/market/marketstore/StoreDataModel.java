package com.cytelix.jaguza.market.marketstore;

/**
 * Gson models of the store admin screens. Fields are named as the server's JSON keys.
 */
public final class StoreDataModel {

    /**
     * The seller's own store, as the "store" object of mkt_admin_get_store.php and
     * mkt_admin_create_store.php and as cached by MarketStorePreferences. Every field starts null; a
     * null id means no store.
     */
    public static final class MarketStore {
        private String id;
        private String name;
        private String description;
        private String address;
        private String phone_number;
        private String email;

        public MarketStore() {
        }

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getAddress() {
            return this.address;
        }

        public final String getPhone_number() {
            return this.phone_number;
        }

        public final String getEmail() {
            return this.email;
        }
    }

    /**
     * An {id, name} pair of the pickers: store types and countries.
     */
    public static final class MarketStoreType {
        private String id;
        private String name;

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }
    }
}
