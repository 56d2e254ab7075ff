/*
 * Shows the details of one store passed in as JSON under the "store" intent extra: toolbar title,
 * cover image, logo, name, address, description and a product list. onCreate decodes the extra
 * with Gson into objStore first, and every later step reads the store through getObjStore, so the
 * decode has to come before any view binding. Each image either loads through Picasso with a
 * bundled drawable shown while loading, or is set straight to that drawable when its URL is null
 * or empty.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class StoresPreviewActivity extends AppCompatActivity {

    /**
     * Holds the store decoded from the intent; it is set once in onCreate and read by every
     * view-binding step after it.
     */
    public Store objStore;

    public final Store getObjStore() {
        return objStore;
    }

    public final void setObjStore(Store objStore) {
        this.objStore = objStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_preview);
        // Gson turns the "store" extra string into a Store; when there are no extras, null is
        // passed to fromJson.
        Object storeObject = new Gson().fromJson(getIntent().getExtras()!=null? getIntent().getExtras().getString("store"): null, Store.class);
        objStore = (Store) storeObject;
        setSupportActionBar((MaterialToolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getObjStore().getName());
        }

        // A null or empty cover URL gets the placeholder drawable directly; otherwise Picasso
        // loads the URL and shows the same placeholder until the image arrives.
        if (getObjStore().getPicture_cover()==null || getObjStore().getPicture_cover().isEmpty()) {
            ((ImageView) findViewById(R.id.pr_store_image)).setImageResource(R.drawable.placeholder);
        } else {
            Picasso picasso = Picasso.get();
            Store store = StoresPreviewActivity.this.objStore;
            RequestCreator requestCreator = picasso.load(store.getPicture_cover());
            requestCreator.placeholder(R.drawable.placeholder);
            requestCreator.into((ImageView) findViewById(R.id.pr_store_image));
        }

        // Same pattern for the logo, with the app logo drawable as both fallback and loading
        // placeholder.
        if (getObjStore().getPicture()==null || getObjStore().getPicture().isEmpty()) {
            ((RoundedImageView) findViewById(R.id.store_picture_logo)).setImageResource(R.drawable.jaguza_tech_logo);
        } else {
            Picasso picasso = Picasso.get();
            Store store = StoresPreviewActivity.this.objStore;
            RequestCreator requestCreator = picasso.load(store.getPicture());
            requestCreator.placeholder(R.drawable.jaguza_tech_logo);
            requestCreator.into((RoundedImageView) findViewById(R.id.store_picture_logo));
        }


        TextView txt_store_name = findViewById(R.id.txt_store_name);
        txt_store_name.setText(getObjStore().getName());

        TextView txt_store_address = findViewById(R.id.txt_store_address);
        txt_store_address.setText(getObjStore().getAddress());

        TextView txt_store_description = findViewById(R.id.txt_store_description);
        txt_store_description.setText(getObjStore().getDescription());

        RecyclerView rv_store_products = findViewById(R.id.rv_store_products);
        // The store's product list goes straight to the adapter; products come only from the
        // decoded JSON, with no separate request.
        rv_store_products.setAdapter(new StoreProductsAdapter(this, getObjStore().getProducts()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the up arrow go to the superclass; the up arrow triggers back
        // navigation and is reported as handled.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
