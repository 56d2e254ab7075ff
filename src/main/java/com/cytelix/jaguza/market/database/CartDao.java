package com.cytelix.jaguza.market.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cytelix.jaguza.market.ui.cart.Cart;

import java.util.List;

/**
 * Cart rows. The plain methods must run off the main thread; the LiveData count is computed by Room
 * in the background and follows every change to the table.
 */
@Dao
public interface CartDao {

    /**
     * Number of products in the cart, one per row, whatever their quantities.
     */
    @Query("SELECT COUNT(*) FROM Cart")
    int getCount();

    @Query("SELECT COUNT(*) FROM Cart")
    LiveData<Integer> getCountLiveData();

    /**
     * A product already in the cart is replaced, so adding it again keeps the last chosen quantity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Cart cart);

    @Query("SELECT * FROM Cart")
    List<Cart> getAll();

    @Delete
    void delete(Cart... carts);
}
