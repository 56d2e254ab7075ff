package com.cytelix.jaguza.market.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cytelix.jaguza.market.ui.cart.Cart;

/**
 * The market's local database, file "market_database". It holds only the cart. Each screen builds
 * its own instance with Room.databaseBuilder on that file name.
 */
@Database(entities = {Cart.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CartDao cartDao();
}
