/*
 * Shows Livestock items as similar-product rows and opens the preview screen on tap. Unlike
 * LivestockAdapter, it works from Livestock objects and builds the image URL from
 * Keys.URL_PICTURES_PRODUCT plus the item's picture. It also lets the caller swap in a new list
 * through changeList. Each bind fills the row's text and image and sets a click listener for that
 * position.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.livestock.LivestockProductPreviewActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.List;

public class LivestockSimilarAdapter extends RecyclerView.Adapter<LivestockSimilarAdapter.LivestockSimilarHolder> {

    Context context;
    List<Livestock> livestockList;

    public LivestockSimilarAdapter(Context context, List<Livestock> livestockList) {
        this.context = context;
        this.livestockList = livestockList;
    }

    /**
     * This replaces the list reference and redraws every row. No item-level change events are
     * sent, so RecyclerView has nothing to animate. The new list must be non-null, since
     * getItemCount calls size on it.
     */
    public void changeList(List<Livestock> livestockList){
        this.livestockList=livestockList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return livestockList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LivestockSimilarHolder holder, final int position) {
        holder.bind(livestockList.get(position));
        // The item goes as JSON under Keys.PRODUCT, tagged with the type the preview reads a
        // fetch_products item as (Equipment).
        holder.productLayout.setOnClickListener(view -> context.startActivity(new Intent(context, LivestockProductPreviewActivity.class)
                .putExtra(Keys.PRODUCT, new Gson().toJson(livestockList.get(position)))
                .putExtra(Keys.PRODUCT_TYPE, Keys.PRODUCT_TYPE_EQUIPEMENTS)));
    }

    @NonNull
    @Override
    public LivestockSimilarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LivestockSimilarHolder(LayoutInflater.from(context).inflate(R.layout.single_market_similar_products, parent, false));
    }

    public class LivestockSimilarHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.livestock_image)
        ImageView livestock_image;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.price_usd)
        TextView priceUsd;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.quantity)
        TextView quantity;
        LinearLayout productLayout;

        public LivestockSimilarHolder(@NonNull View itemView) {
            super(itemView);

            // The annotated fields are bound first. productLayout has no annotation, so it is
            // found by id and stays null if the layout lacks product_layout.
            ButterKnife.bind(this, itemView);
            productLayout = itemView.findViewById(R.id.product_layout);
        }

        public void bind(Livestock livestock) {
            title.setText(livestock.getName());
            quantity.setText(livestock.getQuantity());

            // This uses the currency name where LivestockAdapter uses the short form, followed by
            // a space and the formatted price.
            price.setText(livestock.getCurrencyName() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(livestock.getPrice())));
            // This is the same conversion as the main list: the price divided by 3668, at most two
            // decimals, so 7336 shows "USD 2".
            priceUsd.setText("USD " + new DecimalFormat("#.##").format(Double.valueOf(livestock.getPrice()) / 3668));

            // The picture value is appended straight to the base path with nothing inserted
            // between them.
            RequestCreator requestCreator = Picasso.get().load(Keys.URL_PICTURES_PRODUCT +livestock.getPicture());
            // The placeholder fills the image view while the picture loads.
            requestCreator.placeholder(R.drawable.placeholder);
            requestCreator.into(livestock_image);
        }
    }


}
