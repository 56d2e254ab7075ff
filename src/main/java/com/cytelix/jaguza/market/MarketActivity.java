/*
 * Runs the market screen. onCreate builds a Room database for the cart, sets up the toolbar and
 * bottom navigation, and makes the sell and my-orders buttons check for a stored user id first.
 * When the options menu is built, it looks up the cart badge view and then starts observing the
 * cart count as LiveData, so each database change goes through setupBadge. The two AsyncTask
 * subclasses read the cart count off the main thread and act on the result in onPostExecute. The
 * database opened in onCreate is closed in onDestroy.
 */
package com.cytelix.jaguza.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.database.AppDatabase;
import com.cytelix.jaguza.market.database.CartDao;
import com.cytelix.jaguza.market.marketstore.MarketStoreActivity;
import com.cytelix.jaguza.market.ui.MyProductsActivity;
import com.cytelix.jaguza.market.ui.PostMarketProductActivity;
import com.cytelix.jaguza.market.ui.cart.MarketCartActivity;
import com.cytelix.jaguza.market.ui.livestock.my_orders.MyOrdersActivity;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

public final class MarketActivity extends AppCompatActivity {

    /**
     * Room database built in onCreate and closed in onDestroy; the AsyncTasks and the LiveData
     * observer reach the cart table through it.
     */
    private AppDatabase db;
    /**
     * Last known number of cart rows, which setupBadge displays; reset to 0 when the menu is
     * created, then overwritten by the LiveData observer or ReadTotalNumberOfCartItems.
     */
    private int mCartItemCount;
    /**
     * Badge view inside the cart menu item's action view; it stays null until onCreateOptionsMenu
     * runs, and setupBadge does nothing while it is null.
     */
    private TextView textCartItemCount;
    private Unbinder unbinder;
    /**
     * Keys for verifyLoadOrSellProduct that choose the target screen; for a logged-in user, any
     * other value returns without navigating.
     */
    private final int KEY_PRODUCTS_POST = 1;
    private final int KEY_PRODUCTS_VIEW = 2;

    /**
     * Counts cart rows on a worker thread; if there is at least one row, a dialog offers to open
     * MarketCartActivity or keep shopping, and with zero rows nothing is shown.
     */
    public class CheckIfCartHasItems extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPostExecute(final Boolean hasItems) {
            super.onPostExecute(hasItems);
            if (hasItems) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        MarketActivity.this
                );
                builder.setMessage( getResources().getString(R.string.you_have_items_in_the_cart) );
                builder.setPositiveButton(getResources().getString(R.string.Go_to_Cart), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(
                                new Intent(MarketActivity.this, MarketCartActivity.class)
                        );
                    }
                });
                // A null listener means the negative button only closes the dialog.
                builder.setNegativeButton(getResources().getString(R.string.continue_shopping), null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        @Override
        protected final Boolean doInBackground(final Void... v) {
            // The query runs in doInBackground because Room rejects database access on the main
            // thread by default.
            CartDao cartDao = db.cartDao();
            final int count = cartDao.getCount();
            return count > 0;
        }
    }

    /**
     * Reads the cart row count in the background and pushes it to the badge on the UI thread.
     */
    public class ReadTotalNumberOfCartItems extends AsyncTask<Void, Void, Integer> {
        @Override
        protected final Integer doInBackground(final Void... v) {
            CartDao cartDao = db.cartDao();
            final int count = cartDao.getCount();
            return db.cartDao().getCount();
        }
        @Override
        protected void onPostExecute(final Integer integer) {
            super.onPostExecute(integer);
            // The field is stored first because setupBadge reads mCartItemCount rather than taking
            // a parameter.
            mCartItemCount = integer;

            setupBadge();
        }
    }

    /**
     * Syncs the badge with mCartItemCount and caps the displayed number at 99. For example, 0
     * hides the badge, 5 shows "5" and 150 shows "99". Visibility is changed only when it differs
     * from the current state.
     */
    private void setupBadge() {

        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Observes with the activity as lifecycle owner, so values arrive only while it is started and
     * the observer is removed when it is destroyed; each emission stores the count and then
     * redraws the badge.
     */
    private void setupLiveData() {
        CartDao cartDao = db.cartDao();
        cartDao.getCountLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(final Integer integer) {
                MarketActivity.this.setMCartItemCount(integer);
                MarketActivity.this.setupBadge();
            }
        });
    }

    /**
     * Treats a non-empty user id in Preferences as logged in, then opens PostMarketProductActivity
     * for KEY_PRODUCTS_POST or MyProductsActivity for KEY_PRODUCTS_VIEW. Otherwise it shows an
     * OK-only dialog whose message depends on the key, and every key other than KEY_PRODUCTS_POST
     * gets the view-products message. The buttons set up in onCreate use a different check: a null
     * id from UserPreferences.
     */
    private void verifyLoadOrSellProduct(final Context context, final int key) {
        final Preferences userPref = Preferences.getInstance(context);

        if (userPref.getUserId().length() > 0) { /* load activity */
            Intent verified = null;
            if (key == KEY_PRODUCTS_POST) {
                verified = new Intent(this, PostMarketProductActivity.class);
            } else if (key == KEY_PRODUCTS_VIEW) {
                verified = new Intent(this, MyProductsActivity.class);
            } else {
                return; // invalid intent key
            }
            startActivity(verified);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MarketActivity.this);
            if (key == KEY_PRODUCTS_POST) {
                builder.setMessage(getResources().getString(R.string.You_must_first_login_to_post_a_product));
            } else {
                builder.setMessage(getResources().getString(R.string.You_must_first_login_to_view_your_products));
            }
            builder.setPositiveButton(getResources().getString(R.string.OKAY), null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public final int getMCartItemCount() {
        return this.mCartItemCount;
    }

    public final Unbinder getUnbinder() {
        return this.unbinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // enableMultiInstanceInvalidation makes writes through another open instance of the same
        // database file, including in another process, notify observers here.
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(this, AppDatabase.class, "market_database");
        builder.enableMultiInstanceInvalidation();
        db = builder.build();

        Toolbar toolbar = findViewById(R.id.market_tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.jaguza_market));
        // The Up arrow acts like the back button instead of navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MarketActivity.this.onBackPressed();
            }
        });

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Bottom navigation selections switch destinations in the nav host fragment, and the
        // selected item follows navigation changes.
        NavigationUI.setupWithNavController(navView, navController);

        MaterialButton btnsell = findViewById(R.id.sell_point_button);
        btnsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user id means not logged in; in that case a dialog offers Login or
                // Cancel, and otherwise MarketStoreActivity opens.
                User user = new UserPreferences(MarketActivity.this).getUserDetails();
                if(user.getId() == null) { /*
                    Not authenticated to sell
                    */
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            MarketActivity.this
                    );
                    builder.setMessage( "Please you need to Login first!" );
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity( new Intent( MarketActivity.this, LoginActivity.class) );
                            // finishAffinity closes this activity and the ones below it in the
                            // task, so pressing back from the login screen does not return to the
                            // market.
                            finishAffinity();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    /*
                     Enable selling
                     */
                    startActivity( new Intent( MarketActivity.this, MarketStoreActivity.class) );
                }
            }
        });

        /*
        * Open MyOrders activity
        */
        MaterialButton myOrders = findViewById(R.id.my_orders_button);
        // Same login check as the sell button, but on success it opens MyOrdersActivity.
        myOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                Check if user is logged in
                 */
                 User user = new UserPreferences(MarketActivity.this).getUserDetails();
                 if ( user.getId() == null ) {
                     final AlertDialog.Builder builder = new AlertDialog.Builder(
                             MarketActivity.this
                     );
                     builder.setMessage( "Please you need to Login first!" );
                     builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             startActivity( new Intent( MarketActivity.this, LoginActivity.class) );
                             finishAffinity();
                         }
                     });
                     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                         }
                     });
                     AlertDialog alertDialog = builder.create();
                     alertDialog.show();
                 } else {
                     startActivity( new Intent( MarketActivity.this, MyOrdersActivity.class ) );
                 }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.jaguza_market_menu, menu);

        // With a custom action view, taps land on the view rather than the menu item, so the
        // listener below forwards them to onOptionsItemSelected.
        final MenuItem menuItem = menu.findItem(R.id.market_cart);

        View actionView = menuItem.getActionView();

        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        // Starting at zero hides the badge until the observer delivers the real count.
        mCartItemCount = 0; // set to zero in the begining
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MarketActivity.this.onOptionsItemSelected(menuItem);
            }
        });

        // Observation starts only after the badge view is found; LiveData then delivers its
        // current value once the activity is active, which fills in the badge.
        setupLiveData();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The cart item only shows a toast, and the search item opens MarketSearchActivity; true
        // is returned for every id, so every item counts as handled.
        switch (item.getItemId()) {
            case R.id.market_cart: {
                Toast.makeText(this, "Not Activated for this Version", Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.app_bar_market_search: {
                startActivity(new Intent(this, MarketSearchActivity.class));
                break;
            }
        }

        return true;
    }

    /**
     * The View parameter gives this and showMyProducts the signature that layout android:onClick
     * handlers require.
     */
    public final void openSellProduct(View v) {
        verifyLoadOrSellProduct(this, KEY_PRODUCTS_POST);
    }

    public final void setMCartItemCount(int mCartItemCount) {
        this.mCartItemCount = mCartItemCount;
    }

    public final void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    protected void onDestroy() {
        // The database is closed before super.onDestroy, after which the LiveData observer tied to
        // this lifecycle is removed.
        db.close();
        super.onDestroy();
    }

    public final void showMyProducts(View v) {
        verifyLoadOrSellProduct(this, KEY_PRODUCTS_VIEW);
    }
}
