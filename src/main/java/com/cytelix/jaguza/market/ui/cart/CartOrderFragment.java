package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.database.AppDatabase;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;
import com.cytelix.jaguza.myfarm.sign_in.SignNetworkModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First page of the cart screen: the products in the cart, their total, and the checkout that sends
 * the buyer's details and one line per product to the server, then empties the cart.
 */
public class CartOrderFragment extends Fragment {
    @BindView(R.id.cart_order_rv)
    RecyclerView cartOrderRv;
    @BindView(R.id.check_out_button)
    Button checkOutBtn;
    @BindView(R.id.call_to_order)
    ImageButton callToOrder;
    @BindView(R.id.empty_cart)
    LinearLayout emptyCart;
    @BindView(R.id.totalCartCost)
    TextView totalCartCost;
    CartAdapter cartAdapter;

    Unbinder unbinder;
    private Context context;
    private AppDatabase db;
    private CartPreferences cartPreferences;
    private FarmPleaseWaitProgressDialog farmPleaseWaitProgressDialog;

    /**
     * Reads the cart rows off the main thread, then fills the list on the UI thread.
     */
    public class ReadCart extends AsyncTask<Void, Void, List<Cart>> {
        @Override
        protected List<Cart> doInBackground(Void... v) {
            return db.cartDao().getAll();
        }

        @Override
        protected void onPostExecute(List<Cart> carts) {
            super.onPostExecute(carts);
            // The page may have lost its view while the rows were read.
            if (getView() == null) return;
            cartAdapter = new CartAdapter(context, carts, CartOrderFragment.this);
            cartOrderRv.setAdapter(cartAdapter);
            calculateCost();
        }
    }

    /**
     * Deletes rows off the main thread. The total is recomputed afterwards, when the adapter has
     * already taken the items out of its list.
     */
    public class DeleteCart extends AsyncTask<Cart, Void, Void> {
        @Override
        protected Void doInBackground(Cart... carts) {
            db.cartDao().delete(carts);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getView() == null) return;
            calculateCost();
        }
    }

    /**
     * Called by the adapter's remove button for the item it is about to take out of its list.
     */
    public void deleteFromDb(Cart cart) {
        new DeleteCart().execute(cart);
    }

    /**
     * Sums price times quantity per currency, e.g. "UGX 150,000 + USD 20", and shows the empty
     * layout instead of the list when nothing is left.
     */
    public void calculateCost() {
        List<Cart> carts = cartAdapter.getList();
        Map<String, Double> totals = new LinkedHashMap<>();
        for (Cart cart : carts) {
            Double sum = totals.get(cart.getPriceCurrency());
            totals.put(cart.getPriceCurrency(), (sum == null ? 0 : sum) + Double.valueOf(cart.getPrice()) * cart.quantity);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Double> total : totals.entrySet()) {
            if (text.length() > 0) text.append(" + ");
            text.append(total.getKey()).append(" ").append(NumberFormatJaguza.getInstance().getMyFormat().format(total.getValue()));
        }
        totalCartCost.setText(text.length() == 0 ? "0" : text.toString());

        emptyCart.setVisibility(carts.isEmpty() ? View.VISIBLE : View.GONE);
        cartOrderRv.setVisibility(carts.isEmpty() ? View.GONE : View.VISIBLE);
        checkOutBtn.setEnabled(!carts.isEmpty());
    }

    /**
     * Asks for the buyer's details, offering those of the last order, and sends the order once all
     * four are given.
     */
    private void showCheckOutDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_cart_checkout, null);
        EditText fullName = v.findViewById(R.id.checkout_full_name);
        EditText phoneNumber = v.findViewById(R.id.checkout_phone_number);
        EditText emailAddress = v.findViewById(R.id.checkout_email_address);
        EditText address = v.findViewById(R.id.checkout_address);
        Button btnCancel = v.findViewById(R.id.btn_checkout_cancel);
        Button btnOrder = v.findViewById(R.id.btn_checkout_order);

        fullName.setText(cartPreferences.getString(CartPreferences.FULL_NAME));
        phoneNumber.setText(cartPreferences.getString(CartPreferences.PHONE_NUMBER));
        emailAddress.setText(cartPreferences.getString(CartPreferences.EMAIL_ADDRESS));
        address.setText(cartPreferences.getString(CartPreferences.ADDRESS));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnCancel.setOnClickListener($ -> dialog.dismiss());
        btnOrder.setOnClickListener($ -> {
            String name = fullName.getText().toString().trim();
            String phone = phoneNumber.getText().toString().trim();
            String email = emailAddress.getText().toString().trim();
            String place = address.getText().toString().trim();
            if (name.isEmpty() || phone.isEmpty() || email.isEmpty() || place.isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.All_fields_are_required), Toast.LENGTH_SHORT).show();
                return;
            }
            cartPreferences.putString(CartPreferences.FULL_NAME, name);
            cartPreferences.putString(CartPreferences.PHONE_NUMBER, phone);
            cartPreferences.putString(CartPreferences.EMAIL_ADDRESS, email);
            cartPreferences.putString(CartPreferences.ADDRESS, place);
            dialog.dismiss();
            sendOrder(new MktBuyer(name, phone, email, place));
        });
    }

    /**
     * Posts the buyer as JSON {full_name, phone_number, email_address, address} and the items as a
     * JSON array of {product, name, no_of_products, currency_name, price}, price per piece. Code 1
     * means the order was taken, and the cart is emptied.
     */
    private void sendOrder(MktBuyer buyer) {
        List<MktOrderProduct> items = new ArrayList<>();
        for (Cart cart : cartAdapter.getList()) {
            MktOrderProduct item = new MktOrderProduct();
            item.setProduct(cart.getId());
            item.setName(cart.getName());
            item.setNoOfProducts(String.valueOf(cart.quantity));
            item.setCurrencyName(cart.getPriceCurrency());
            item.setPrice(cart.getPrice());
            items.add(item);
        }
        Gson gson = new Gson();
        farmPleaseWaitProgressDialog = new FarmPleaseWaitProgressDialog(context);
        Call<SignNetworkModel> call = Retrofit2Client.getInstance().getExploreService().insertProductOrder(gson.toJson(buyer), gson.toJson(items));
        call.enqueue(new Callback<SignNetworkModel>() {
            @Override
            public void onResponse(Call<SignNetworkModel> call, Response<SignNetworkModel> response) {
                farmPleaseWaitProgressDialog.dismiss();
                if (response.body() != null && response.body().getCode() == 1) {
                    List<Cart> carts = cartAdapter.getList();
                    new DeleteCart().execute(carts.toArray(new Cart[0]));
                    carts.clear();
                    cartAdapter.notifyDataSetChanged();
                    Toast.makeText(context, context.getResources().getString(R.string.order_sent), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignNetworkModel> call, Throwable t) {
                farmPleaseWaitProgressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_cart_order, viewGroup, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        // Same file and the same invalidation setting as MarketActivity, so its cart badge follows
        // the deletions made here.
        if (db == null) {
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "market_database");
            builder.enableMultiInstanceInvalidation();
            db = builder.build();
        }
        cartPreferences = new CartPreferences(context);

        cartOrderRv.setLayoutManager(new LinearLayoutManager(context));
        // Calls the market team, the number the product screen's contact button dials.
        callToOrder.setOnClickListener($ -> startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + "+256700000000"))));
        checkOutBtn.setOnClickListener($ -> showCheckOutDialog());

        new ReadCart().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        if (db != null) db.close();
        super.onDestroy();
    }
}
