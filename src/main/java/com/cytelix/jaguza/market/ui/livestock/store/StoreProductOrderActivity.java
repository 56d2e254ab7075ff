package com.cytelix.jaguza.market.ui.livestock.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.text.StringsKt;

/**
 * Orders a single product. The store and product arrive as JSON strings in the "store" and
 * "product" extras. The screen shows them, keeps a quantity field and posts the order.
 */
public final class StoreProductOrderActivity extends AppCompatActivity {

    /**
     * The quantity field's text is what gets sent and priced. This value is only rewritten from
     * that text by the +/- buttons.
     */
    private int quantity = 1;
    private UserPreferences userPreferences;
    User user;
    private Store objStore;
    private StoreProducts objStoreProduct;


    /**
     * The button text shows progress: "Sending...", then "Send Order" on a response or "Try Again"
     * on an error.
     */
    final void btnSubmitOrder() {
        Button button = (Button) findViewById(R.id.btn_submit_order);
        button.setText("Sending...");
        button.setEnabled(false);
        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_order_stores_products.php");
        User user2 = this.user;
        // The click handler calls this only when the user id is non-null, so the null branch is
        // never taken from there.
        postRequestBuilder.addBodyParameter("user_id", String.valueOf(user2 != null ? user2.getId() : null));
        StoreProducts storeProducts = this.objStoreProduct;
        postRequestBuilder.addBodyParameter("mkt_store_id", storeProducts.getMkt_store_id());
        TextView textView = (TextView) findViewById(R.id.edt_quantity);
        postRequestBuilder.addBodyParameter("quantity", textView.getText().toString());
        StoreProducts storeProducts2 = this.objStoreProduct;
        // Sends the unit price string, not the total; quantity travels as its own field.
        postRequestBuilder.addBodyParameter("order_price", storeProducts2.getPrice());
        StoreProducts storeProducts3 = this.objStoreProduct;
        postRequestBuilder.addBodyParameter("mkt_store_product_id", storeProducts3.getId());
        postRequestBuilder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String body) {
                Button submitButton = (Button) findViewById(R.id.btn_submit_order);
                submitButton.setText("Send Order");
                submitButton.setEnabled(true);
                BasicNetworkResponse result = new Gson().fromJson(body, BasicNetworkResponse.class);
                // Only status_code 200 counts as success. Pressing Okay on its dialog finishes
                // this activity.
                if (result.getStatus_code() == 200) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StoreProductOrderActivity.this);
                    builder.setTitle("Order Successful");
                    builder.setPositiveButton("Okay", (dialog, which) -> finish());
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    Toast.makeText(StoreProductOrderActivity.this, result.getStatus_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Every ANError ends here and shows the same message, whatever the cause.
                Button submitButton = (Button) findViewById(R.id.btn_submit_order);
                submitButton.setText("Try Again");
                submitButton.setEnabled(true);
                Toast.makeText(StoreProductOrderActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void decrement(View view) {
        TextView textView = (TextView) findViewById(R.id.edt_quantity);
        // Stops only when the text is exactly "1", so this button never takes the quantity below
        // 1.
        if (textView.getText().toString().equals("1")) {
            view.clearFocus();
            return;
        }
        TextView textView2 = (TextView) findViewById(R.id.edt_quantity);
        Integer current = StringsKt.toIntOrNull(textView2.getText().toString());
        if (current == null) {
            view.clearFocus();
            return;
        }
        this.quantity = current - 1;
        TextView textView3 = (TextView) findViewById(R.id.edt_quantity);
        // Setting the text fires the watcher below, which recomputes the total and the button
        // state.
        textView3.setText(String.valueOf(this.quantity));
    }

    public final void increment(View view) {
        TextView textView = (TextView) findViewById(R.id.edt_quantity);
        // No upper limit: "4" becomes "5".
        Integer current = StringsKt.toIntOrNull(textView.getText().toString());
        if (current == null) {
            view.clearFocus();
            return;
        }
        this.quantity = current + 1;
        TextView textView2 = (TextView) findViewById(R.id.edt_quantity);
        textView2.setText(String.valueOf(this.quantity));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_store_product_order);
        // The toolbar must be installed first; getSupportActionBar returns null before that.
        setSupportActionBar((MaterialToolbar) findViewById(R.id.order_product_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 != null) {
            supportActionBar3.setTitle("Order Product");
        }
        UserPreferences userPreferences2 = new UserPreferences(this);
        this.userPreferences = userPreferences2;
        this.user = userPreferences2.getUserDetails();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both extras are required. Gson returns null for a null string, and both objects are used
        // below without a check.
        this.objStore = new Gson().fromJson(extras != null ? extras.getString("store") : null, Store.class);
        Intent intent2 = getIntent();
        Bundle extras2 = intent2.getExtras();
        this.objStoreProduct = new Gson().fromJson(extras2 != null ? extras2.getString("product") : null, StoreProducts.class);
        TextView textView = (TextView) findViewById(R.id.product_order_name);
        StoreProducts storeProducts = this.objStoreProduct;
        textView.setText(storeProducts.getName());
        StoreProducts storeProducts2 = this.objStoreProduct;
        // Only the first picture is loaded. With none, the image view keeps its layout content.
        if (!storeProducts2.getPictures().isEmpty()) {
            RequestCreator request = Picasso.get().load(this.objStoreProduct.getPictures().get(0).getPath());
            request.centerCrop();
            request.fit();
            request.into((RoundedImageView) findViewById(R.id.img_picture));
        }
        TextView textView2 = (TextView) findViewById(R.id.txt_store_name);
        Store store = this.objStore;
        textView2.setText(store.getName());
        TextView textView3 = (TextView) findViewById(R.id.txt_store_phone);
        Store store2 = this.objStore;
        textView3.setText(store2.getPhone_number());
        TextView textView4 = (TextView) findViewById(R.id.txt_store_address);
        Store store3 = this.objStore;
        textView4.setText(store3.getAddress());
        TextView textView5 = (TextView) findViewById(R.id.txt_currency);
        StoreProducts storeProducts3 = this.objStoreProduct;
        textView5.setText(storeProducts3.getCurrency());
        TextView textView6 = (TextView) findViewById(R.id.txt_product_units);
        StoreProducts storeProducts4 = this.objStoreProduct;
        textView6.setText(storeProducts4.getProduct_unit());
        TextView textView7 = (TextView) findViewById(R.id.txt_price_unit);
        StringBuilder sb = new StringBuilder();
        StoreProducts storeProducts5 = this.objStoreProduct;
        sb.append(storeProducts5.getCurrency_short_form());
        sb.append(' ');
        StoreProducts storeProducts6 = this.objStoreProduct;
        sb.append(storeProducts6.getPrice());
        textView7.setText(sb.toString());
        // The total starts at one unit's price and stays that way until the watcher first fires.
        TextView textView8 = (TextView) findViewById(R.id.txt_total_price);
        StringBuilder sb2 = new StringBuilder();
        StoreProducts storeProducts7 = this.objStoreProduct;
        sb2.append(storeProducts7.getCurrency_short_form());
        sb2.append(' ');
        StoreProducts storeProducts8 = this.objStoreProduct;
        sb2.append(storeProducts8.getPrice());
        textView8.setText(sb2.toString());
        // Recompute the total price and toggle the submit button whenever the quantity changes
        ((TextView) findViewById(R.id.edt_quantity)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or non-numeric text gives null here, which shows "-" and disables submit.
                Double enteredQuantity = StringsKt.toDoubleOrNull(String.valueOf(editable));
                // Values below 1 are rejected, but fractions such as 2.5 pass. For example, price
                // "1500" with text "3" shows the short form followed by " 4500.0".
                if (enteredQuantity != null && !(enteredQuantity < 1)) {
                    TextView totalPriceView = (TextView) findViewById(R.id.txt_total_price);
                    totalPriceView.setText(objStoreProduct.getCurrency_short_form() + " "
                            + enteredQuantity.doubleValue() * Double.parseDouble(objStoreProduct.getPrice()));
                    Button submitButton = (Button) findViewById(R.id.btn_submit_order);
                    submitButton.setEnabled(true);
                } else {
                    TextView totalPriceView = (TextView) findViewById(R.id.txt_total_price);
                    totalPriceView.setText("-");
                    Button submitButton = (Button) findViewById(R.id.btn_submit_order);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        ((Button) findViewById(R.id.btn_submit_order)).setOnClickListener(view -> {
            User currentUser = this.user;
            // Without a user id no order is sent. Login starts LoginActivity for a result with
            // request code 123, and this screen stays open.
            if ((currentUser != null ? currentUser.getId() : null) == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("You need to Login First!");
                builder.setPositiveButton("Login", (dialog, which) -> {
                    startActivityForResult(new Intent(this, LoginActivity.class), 123);
                    dialog.dismiss();
                });
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                builder.setCancelable(false);
                builder.create().show();
            } else {
                btnSubmitOrder();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            this.user = this.userPreferences.getUserDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home item is handled here, and it acts as back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
