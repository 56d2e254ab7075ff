/*
 * Sets up the store screen for the signed-in user: it loads the cached user and store from
 * preferences, then either builds the Orders/Products/Account tabs at once or first asks the
 * server whether the user owns a store. The server check runs in checkForUserStore; a found store
 * is saved to MarketStorePreferences before the tabs are built, and a missing one leads to the
 * create-account screen, whose result in onActivityResult either builds the tabs or closes this
 * screen. The tabs and the add-product button stay hidden or shrunk until initializeStoreTabs
 * runs.
 */
package com.cytelix.jaguza.market.marketstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.marketstore.ui.main.MarketStorePagerAdapter;
import com.cytelix.jaguza.market.marketstore.ui.main.account.CreateStoreAccountActivity;
import com.cytelix.jaguza.market.marketstore.ui.main.account.StoreAccountFragment;
import com.cytelix.jaguza.market.marketstore.ui.main.add_product.AddStoreProductActivity;
import com.cytelix.jaguza.market.marketstore.ui.main.orders.StoreRequestsFragment;
import com.cytelix.jaguza.market.marketstore.ui.main.products.StoreProductsFragment;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.florent37.inlineactivityresult.kotlin.Kotlin_activity_resultKt;

import kotlin.Unit;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketStoreActivity extends AppCompatActivity {

    /**
     * Preference wrappers, current user and store record, all set in onCreate and exposed through
     * the getters and setters below.
     */
    public UserPreferences userPrefs;
    public MarketStorePreferences storePrefs;

    public User user;
    public StoreDataModel.MarketStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userPrefs = new UserPreferences(this);
        storePrefs = new MarketStorePreferences(this);

        setContentView(R.layout.activity_market_store);

        //initialize user
        user = Objects.requireNonNull(userPrefs.getUserDetails());
        // getStoreDetails gives an empty MarketStore when nothing is cached, so a missing store
        // shows up as a null id below rather than as a null object.
        store = Objects.requireNonNull(storePrefs.getStoreDetails());

        //initialize networking library
        AndroidNetworking.initialize(this);

        //create toolbar
        setSupportActionBar(findViewById(R.id.store_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Account Store");
        }

        //hide account management views
        findViewById(R.id.tabs).setVisibility(View.GONE);
        ((ExtendedFloatingActionButton) findViewById(R.id.fab)).shrink();
        findViewById(R.id.account_fetch_layout).setVisibility(View.GONE);

        // A null id means no store is cached yet, so the server is asked before any tabs are
        // built.
        if (store.getId() == null) {
            checkForUserStore();
        } else {
            initializeStoreTabs();
        }
    }

    ///setup fragment tabs
    final void initializeStoreTabs() {
        MarketStorePagerAdapter adapter = new MarketStorePagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        StoreRequestsFragment orderFragment = new StoreRequestsFragment();
        StoreProductsFragment productFragment = new StoreProductsFragment();
        StoreAccountFragment accountFragment = new StoreAccountFragment();

        // The order of these calls fixes the tab positions: 0 Orders, 1 Products, 2 Account.
        // onTabSelected and the request-401 branch of onActivityResult both depend on Products
        // being at position 1.
        adapter.addFragment(orderFragment, "Orders");
        adapter.addFragment(productFragment, "Products");
        adapter.addFragment(accountFragment, "Account");

        viewPager.setAdapter(adapter);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ExtendedFloatingActionButton fab = MarketStoreActivity.this.findViewById(R.id.fab);
                // The floating button is only for adding products, so it shows its full label only
                // on the Products tab and is shrunk to an icon elsewhere.
                if (tab.getPosition() == 1) {
                    fab.extend();
                } else {
                    fab.shrink();
                }
            }
        });

        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Toast.makeText(this, "Adding Product", Toast.LENGTH_SHORT).show();
            // Opens the add-product screen with "action" set to 1. The callback ignores the result
            // and always reloads the product list, so a cancelled add also triggers a fetch.
            Kotlin_activity_resultKt.startForResult(MarketStoreActivity.this,
                    new Intent(MarketStoreActivity.this, AddStoreProductActivity.class)
                            .putExtra("action", 1),
                    result -> {
                        productFragment.fetchStoreProducts();
                        return Unit.INSTANCE;
                    });
        });

        // Tabs and button were hidden or shrunk in onCreate and only become usable here, once a
        // store is known.
        tabs.setVisibility(View.VISIBLE);
        fab.extend();
    }

    //this function will be checking if user has store under their account
    final void checkForUserStore() {
        //show the account fetch layout while the request runs
        findViewById(R.id.account_fetch_layout).setVisibility(View.VISIBLE);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_admin_get_store.php");
        request.addBodyParameter("user_id", String.valueOf(user.getId()));

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {

                findViewById(R.id.account_fetch_layout).setVisibility(View.GONE);
                //show a toast
                Toast.makeText(MarketStoreActivity.this, "Connection Failed!!", Toast.LENGTH_LONG)
                        .show();

                Snackbar snackbar = Snackbar.make(findViewById(R.id.market_layout), "Connection Failed!",
                        Snackbar.LENGTH_INDEFINITE);
                // The indefinite snackbar stays until the user taps "Try Again", which simply
                // reruns this method and shows the progress layout again.
                snackbar.setAction("Try Again", view -> checkForUserStore());
                snackbar.show();
            }

            @Override
            public void onResponse(JSONObject response) {
                findViewById(R.id.account_fetch_layout).setVisibility(View.GONE);
                if (response != null) {
                    try {
                        // Only status_code 200 counts as a found store. Any other code, for
                        // example 404, is treated as having no account and sends the user to
                        // create one.
                        if (response.getInt("status_code") == 200) {

                            // The raw "store" JSON string is cached as is, so the next launch
                            // finds a store id and skips this request. The store field read in
                            // onCreate is not reassigned here.
                            getStorePrefs().saveStoreDetails(response.getString("store"));
                            initializeStoreTabs();

                        } else {

                            Toast.makeText(MarketStoreActivity.this, "No Account Found!", Toast.LENGTH_LONG)
                                    .show();
                            // request code 400: create store account
                            startActivityForResult(new Intent(MarketStoreActivity.this, CreateStoreAccountActivity.class), 400);
                        }

                    } catch (JSONException e) {
                        // A malformed response only logs the exception: the progress layout is
                        // already hidden and neither the tabs nor the create screen is opened.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 400 comes from the create-store screen started in checkForUserStore. RESULT_OK
        // builds the tabs, and any other result, including back, closes this activity because
        // there is no store to show.
        if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {

                initializeStoreTabs();
            } else {
                finish();
            }
        } else if (requestCode == 401) { // a product edited: its list is fetched again
            ((StoreProductsFragment) ((MarketStorePagerAdapter) ((ViewPager) findViewById(R.id.view_pager)).getAdapter()).getItem(1)).fetchStoreProducts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These accessors return the fields from onCreate unless a setter has replaced them. getStore
     * therefore keeps the store read at startup even after checkForUserStore saves a newer one.
     */
    public final StoreDataModel.MarketStore getStore() {
        return store;
    }

    public final MarketStorePreferences getStorePrefs() {
        return storePrefs;
    }

    public final User getCurrentUser() {
        return user;
    }

    public final UserPreferences getUserPrefs() {
        return userPrefs;
    }

    public final void setStore(StoreDataModel.MarketStore store) {
        this.store = store;
    }

    public final void setStorePrefs(MarketStorePreferences storePrefs) {
        this.storePrefs = storePrefs;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setUserPrefs(UserPreferences userPrefs) {
        this.userPrefs = userPrefs;
    }
}
