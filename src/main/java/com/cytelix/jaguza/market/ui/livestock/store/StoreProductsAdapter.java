/*
 * Shows a store's products in a RecyclerView inside StoresPreviewActivity, one row_store_products
 * row per product. onCreateViewHolder inflates a row, and onBindViewHolder passes the product at
 * that position to the holder, which fills name, unit, current and old price and the first
 * picture, then wires the order button. The list reference is shared with whoever passed it in:
 * changeList swaps it and redraws every row, while setList swaps it without notifying. Pressing
 * order serializes the product and the activity's current store to JSON and opens
 * StoreProductOrderActivity with both as extras.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class StoreProductsAdapter extends RecyclerView.Adapter<StoreProductsAdapter.StoreProductsHolder> {

    /**
     * Typed as the preview activity rather than a plain Context because the order button needs its
     * getObjStore().
     */
    private final StoresPreviewActivity context;
    /**
     * Not copied, and getItemCount and onBindViewHolder read it directly, so a caller that mutates
     * it must also notify the adapter.
     */
    private List<StoreProducts> list;

    public final StoresPreviewActivity getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<StoreProducts> getList() {
        return this.list;
    }

    @Override
    public void onBindViewHolder(StoreProductsHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @Override
    public StoreProductsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row XML's layout params apply.
        View view = LayoutInflater.from(this.context).inflate(R.layout.row_store_products, parent, false);
        return new StoreProductsHolder(view);
    }

    /**
     * Replaces the list without notifyDataSetChanged, so visible rows keep their old data until
     * something redraws them; changeList does both.
     */
    public final void setList(List<StoreProducts> list) {
        this.list = list;
    }

    public StoreProductsAdapter(StoresPreviewActivity context, List<StoreProducts> list) {
        super();
        this.context = context;
        this.list = list;
    }

    // Uses an empty list when bit 2 of mask is set.
    public StoreProductsAdapter(StoresPreviewActivity context, List list, int mask, DefaultConstructorMarker marker) {
        // For example mask 3 (binary 11) also selects the fresh empty list, while mask 1 passes
        // the given list through.
        this(context, (mask & 2) != 0 ? new ArrayList() : list);
    }

    public final void changeList(List<StoreProducts> list) {
        this.list = list;
        // Rebinds every row, since the adapter cannot tell which items changed.
        this.notifyDataSetChanged();
    }

    public final class StoreProductsHolder extends RecyclerView.ViewHolder {
        public StoreProductsHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every view is set on each bind because holders are reused across positions and keep
         * whatever the previous product wrote.
         */
        public final void bindViews(final StoreProducts products) {
            TextView textView = (TextView)this.itemView.findViewById(R.id.txt_product_name);
            textView.setText(products.getName());
            textView = (TextView)this.itemView.findViewById(R.id.txt_product_units);
            // A unit of "kg" shows as "Per kg".
            textView.setText("Per " + products.getProduct_unit());
            textView = (TextView)this.itemView.findViewById(R.id.txt_product_unit_price);
            textView.setText(products.getCurrency_short_form() + " " + products.getPrice());
            textView = (TextView)this.itemView.findViewById(R.id.txt_product_unit_price_old);
            textView.setText(products.getCurrency_short_form() + " " + products.getOld_price());
            textView = (TextView)this.itemView.findViewById(R.id.txt_product_unit_price_old);
            TextView oldPriceView = (TextView)this.itemView.findViewById(R.id.txt_product_unit_price_old);
            // Strike through the old price
            textView.setPaintFlags(oldPriceView.getPaintFlags() | 16);
            // Both branches set the image, so a recycled row never keeps the previous product's
            // picture.
            if (products.getPictures().isEmpty()) {
                ((ImageView)this.itemView.findViewById(R.id.store_product_image)).setImageResource(R.drawable.placeholder);
            } else {
                // Picasso loads the first picture's path asynchronously and shows the placeholder
                // until it arrives.
                RequestCreator request = Picasso.get().load(products.getPictures().get(0).getPath());
                request.placeholder(R.drawable.placeholder);
                request.into((ImageView)this.itemView.findViewById(R.id.store_product_image));
            }

            ((MaterialButton)this.itemView.findViewById(R.id.btn_order_product)).setOnClickListener(view ->
                    getContext().startActivity(new Intent(getContext(), StoreProductOrderActivity.class)
                            .putExtra("product", new Gson().toJson(products))
                            .putExtra("store", new Gson().toJson(getContext().getObjStore()))));
        }
    }
}
