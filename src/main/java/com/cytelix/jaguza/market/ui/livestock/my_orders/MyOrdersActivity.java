/*
 * Shows the signed-in user's order history and refreshes it on demand. onCreate sets up a toolbar
 * with an up arrow and a title, loads the user from UserPreferences, attaches an adapter with an
 * empty list, links swipe-to-refresh to fetchStoreOrder and then calls it once. fetchStoreOrder
 * turns on the refresh spinner and POSTs the user id. It then parses the reply into StoreOrder
 * objects, puts them into the same adapter, and shows or hides the empty-history view. Both reply
 * paths turn the spinner off. A network error also shows an indefinite snackbar whose action calls
 * fetchStoreOrder again.
 */
package com.cytelix.jaguza.market.ui.livestock.my_orders;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.marketstore.ui.main.orders.StoreOrder;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.lang.reflect.Type;
import java.util.List;

public final class MyOrdersActivity extends AppCompatActivity {
    /**
     * The adapter is created only once, in onCreate. Later fetches replace its contents through
     * changeList instead of building a new adapter.
     */
    MyOrderAdapter adapter;
    private UserPreferences userPrefs;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        setSupportActionBar((MaterialToolbar) findViewById(R.id.my_orders_toolbar));
        // getSupportActionBar is looked up again before each setting, and each call is guarded
        // against null separately.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar1 = getSupportActionBar();
        if (actionBar1 != null) {
            actionBar1.setDisplayShowHomeEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setTitle("My Orders");
        }

        LinearLayout empty_order_history = findViewById(R.id.empty_order_history);
        // The empty-history view stays hidden until a response actually reports zero orders.
        empty_order_history.setVisibility(View.GONE);

        userPrefs = new UserPreferences(this);
        // The user is read only once, here, and every later fetch sends this same user's id.
        user = userPrefs.getUserDetails();

        // Kotlin default-argument constructor: the order list keeps its default value
        adapter = new MyOrderAdapter(this, new java.util.ArrayList<>());
        RecyclerView rv_store_orders = findViewById(R.id.rv_store_orders);
        rv_store_orders.setAdapter(adapter);

        SwipeRefreshLayout orders_swipe_listener = findViewById(R.id.orders_swipe_listener);
        // Swipe-to-refresh and the first load share one method, so both show the same spinner and
        // the same error handling.
        orders_swipe_listener.setOnRefreshListener(() -> fetchStoreOrder());

        fetchStoreOrder();
    }

    final void fetchStoreOrder() {
        SwipeRefreshLayout orders_swipe_listener = findViewById(R.id.orders_swipe_listener);
        // The spinner is switched on here so that snackbar retries also show progress, not only
        // swipes.
        orders_swipe_listener.setRefreshing(true);

        Log.d("TAG-USER", "fetchStoreOrder: " + user.getId());

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_get_stores_products_orders.php");
        // The id is sent as text through String.valueOf.
        request.addBodyParameter("user_id", String.valueOf(user !=  null ? user.getId() : null));
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(@Nullable String response) {
                        SwipeRefreshLayout orders_swipe_listener = findViewById(R.id.orders_swipe_listener);
                        // The spinner is turned off before the body is checked, so every response
                        // path leaves it cleared.
                        orders_swipe_listener.setRefreshing(false);

                        Log.d("TAG-MY_ORDERS", "onResponse: " + response);

                        if (response != null) {
                            Type type = (new TypeToken<List<? extends StoreOrder>>() {
                            }).getType();

                            // An empty or malformed body shows a toast and leaves the current list
                            // untouched.
                            List<StoreOrder> storeOrderModels;
                            try {
                                // The TypeToken gives Gson the element type, so the list holds
                                // StoreOrder objects. The cast itself is unchecked.
                                storeOrderModels = (List<StoreOrder>) (new Gson()).fromJson(response, type);
                            } catch (JsonParseException e) {
                                storeOrderModels = null;
                            }
                            if (storeOrderModels == null) {
                                Toast.makeText(MyOrdersActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The list is replaced before the empty check, so an empty JSON array
                            // clears any orders shown before.
                            adapter.changeList(storeOrderModels);

                            // The view is set both ways so that a later non-empty result hides the
                            // empty message again.
                            if (storeOrderModels.isEmpty()) {
                                LinearLayout empty_order_history = findViewById(R.id.empty_order_history);
                                empty_order_history.setVisibility(View.VISIBLE);
                            } else {
                                LinearLayout empty_order_history = findViewById(R.id.empty_order_history);
                                empty_order_history.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(MyOrdersActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("TAG-MY_ORDERS", "onError: " + error.getMessage());

                        SwipeRefreshLayout orders_swipe_listener = findViewById(R.id.orders_swipe_listener);
                        orders_swipe_listener.setRefreshing(false);

                        Toast.makeText(MyOrdersActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                        // The findViewById result is cast to CoordinatorLayout and used as the
                        // snackbar's parent. LENGTH_INDEFINITE keeps the bar up until it is
                        // dismissed or its action runs. A fresh bar is made on every failure.
                        Snackbar.make((CoordinatorLayout) findViewById(R.id.container), "Connection Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Try Again", v -> fetchStoreOrder())
                                .show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow does the same thing as the back button.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
