/*
 * Lets a user order one store product and sends that order to the server. onCreate reads the store
 * and product as JSON intent extras and fills the screen. A text watcher on the quantity field
 * recomputes the total and enables the submit button. The submit button first requires a logged-in
 * user, offering LoginActivity if there is none, then calls btnSubmitOrder, which posts the order.
 * The reply is handled on the user's behalf. The user field is shared state: onCreate loads it
 * from UserPreferences, the click handler checks it, btnSubmitOrder reads its id, and
 * onActivityResult reloads it after login.
 */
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

public final class StoreProductOrderActivity extends AppCompatActivity {

    /**
     * Mirrors the last value set by increment or decrement; the order itself sends the quantity
     * field's text, not this number.
     */
    private int quantity = 1;
    private UserPreferences userPreferences;
    /**
     * Null when no user is saved; reloaded after the login screen returns.
     */
    User user;
    private Store objStore;
    private StoreProducts objStoreProduct;


    /**
     * Disables the button while the request is in flight so a second tap cannot send the same
     * order again. Both callbacks re-enable it.
     */
    final void btnSubmitOrder() {
        Button button = findViewById(R.id.btn_submit_order);
        button.setText("Sending...");
        button.setEnabled(false);
        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_order_stores_products.php");
        // Only reached once the click handler has checked that the user id is non-null.
        postRequestBuilder.addBodyParameter("user_id", String.valueOf(this.user != null ? this.user.getId() : null));
        postRequestBuilder.addBodyParameter("mkt_store_id", this.objStoreProduct.getMkt_store_id());
        TextView quantityView = findViewById(R.id.edt_quantity);
        // Sends the raw text of the quantity field, which may be a decimal such as "2.5", since
        // the text watcher accepts any number of 1 or more.
        postRequestBuilder.addBodyParameter("quantity", quantityView.getText().toString());
        postRequestBuilder.addBodyParameter("order_price", this.objStoreProduct.getPrice());
        postRequestBuilder.addBodyParameter("mkt_store_product_id", this.objStoreProduct.getId());
        postRequestBuilder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String body) {
                Button submitButton = findViewById(R.id.btn_submit_order);
                submitButton.setText("Send Order");
                submitButton.setEnabled(true);
                // Success is decided by the status_code in the JSON body, not by the HTTP status;
                // any other code shows the server's status_message.
                BasicNetworkResponse result = new Gson().fromJson(body, BasicNetworkResponse.class);
                if (result.getStatus_code() == 200) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StoreProductOrderActivity.this);
                    builder.setTitle("Order Successful");
                    // Closing the activity on "Okay" returns to the previous screen; the dialog is
                    // not cancelable, so that tap is the only way out.
                    builder.setPositiveButton("Okay", (dialog, which) -> finish());
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    Toast.makeText(StoreProductOrderActivity.this, result.getStatus_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Every request failure, whatever its cause, gets the same message and re-enables
                // the button for another try.
                Button submitButton = findViewById(R.id.btn_submit_order);
                submitButton.setText("Try Again");
                submitButton.setEnabled(true);
                Toast.makeText(StoreProductOrderActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops at the exact text "1", so the count does not drop below one; text that is not an
     * integer only clears focus. For example, "3" becomes "2", and setting the text fires the
     * watcher, which recomputes the total.
     */
    public final void decrement(View view) {
        TextView quantityView = findViewById(R.id.edt_quantity);
        if (quantityView.getText().toString().equals("1")) {
            view.clearFocus();
            return;
        }
        Integer current = StringsKt.toIntOrNull(quantityView.getText().toString());
        if (current == null) {
            view.clearFocus();
            return;
        }
        this.quantity = current - 1;
        quantityView.setText(String.valueOf(this.quantity));
    }

    /**
     * Adds one with no upper limit, for example "4" becomes "5"; non-integer text, including a
     * decimal like "2.5", only clears focus.
     */
    public final void increment(View view) {
        TextView quantityView = findViewById(R.id.edt_quantity);
        Integer current = StringsKt.toIntOrNull(quantityView.getText().toString());
        if (current == null) {
            view.clearFocus();
            return;
        }
        this.quantity = current + 1;
        quantityView.setText(String.valueOf(this.quantity));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_store_product_order);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.order_product_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle("Order Product");
        }
        this.userPreferences = new UserPreferences(this);
        this.user = this.userPreferences.getUserDetails();
        Bundle extras = getIntent().getExtras();
        // Both extras must hold valid JSON, because Gson returns null for a null string and the
        // lines below read these objects without checks.
        this.objStore = new Gson().fromJson(extras != null ? extras.getString("store") : null, Store.class);
        this.objStoreProduct = new Gson().fromJson(extras != null ? extras.getString("product") : null, StoreProducts.class);
        TextView productNameView = findViewById(R.id.product_order_name);
        productNameView.setText(this.objStoreProduct.getName());
        // Only the first picture is shown, center-cropped to fit the image view; with no pictures,
        // no image is loaded.
        if (!this.objStoreProduct.getPictures().isEmpty()) {
            RequestCreator request = Picasso.get().load(this.objStoreProduct.getPictures().get(0).getPath());
            request.centerCrop();
            request.fit();
            request.into((RoundedImageView) findViewById(R.id.img_picture));
        }
        TextView storeNameView = findViewById(R.id.txt_store_name);
        storeNameView.setText(this.objStore.getName());
        TextView storePhoneView = findViewById(R.id.txt_store_phone);
        storePhoneView.setText(this.objStore.getPhone_number());
        TextView storeAddressView = findViewById(R.id.txt_store_address);
        storeAddressView.setText(this.objStore.getAddress());
        TextView currencyView = findViewById(R.id.txt_currency);
        currencyView.setText(this.objStoreProduct.getCurrency());
        TextView productUnitsView = findViewById(R.id.txt_product_units);
        productUnitsView.setText(this.objStoreProduct.getProduct_unit());
        TextView priceUnitView = findViewById(R.id.txt_price_unit);
        // Builds the unit price label as short form, space, price; with price "250" it reads
        // "<short form> 250". The total starts at the same text, that is, the price of one unit.
        StringBuilder sb = new StringBuilder();
        sb.append(this.objStoreProduct.getCurrency_short_form());
        sb.append(' ');
        sb.append(this.objStoreProduct.getPrice());
        priceUnitView.setText(sb.toString());
        TextView totalPriceView = findViewById(R.id.txt_total_price);
        totalPriceView.setText(sb.toString());
        // Recompute the total price and toggle the submit button whenever the quantity changes
        ((TextView) findViewById(R.id.edt_quantity)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Parses as a double, so a blank field, any non-number, or a value below 1 shows
                // "-" and disables submit. The price must be numeric text, or parseDouble throws.
                // With quantity "3" and price "250", the total shows "750.0".
                Double enteredQuantity = StringsKt.toDoubleOrNull(String.valueOf(editable));
                if (enteredQuantity != null && !(enteredQuantity < 1)) {
                    TextView totalPriceView = findViewById(R.id.txt_total_price);
                    totalPriceView.setText(objStoreProduct.getCurrency_short_form() + " "
                            + enteredQuantity.doubleValue() * Double.parseDouble(objStoreProduct.getPrice()));
                    Button submitButton = findViewById(R.id.btn_submit_order);
                    submitButton.setEnabled(true);
                } else {
                    TextView totalPriceView = findViewById(R.id.txt_total_price);
                    totalPriceView.setText("-");
                    Button submitButton = findViewById(R.id.btn_submit_order);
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
        // Without a logged-in user id, shows a dialog offering login instead of sending the order.
        findViewById(R.id.btn_submit_order).setOnClickListener(view -> {
            User currentUser = this.user;
            if ((currentUser != null ? currentUser.getId() : null) == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("You need to Login First!");
                builder.setPositiveButton("Login", (dialog, which) -> {
                    // Request code 123 is matched in onActivityResult to reload the user after
                    // login.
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
        // Reloads the user whatever the result code, so a login saved to UserPreferences is picked
        // up on the next submit tap.
        if (requestCode == 123) {
            this.user = this.userPreferences.getUserDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Makes the toolbar's up arrow behave like the back button.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
