/*
 * Renders StoreProducts as rows of the livestock list and opens a preview screen when a row is
 * tapped. onCreateViewHolder inflates a row and the holder binds its views. onBindViewHolder then
 * fills them from the product at that position and sets a click handler. That handler passes the
 * product as JSON together with the livestock product type. The adapter keeps the list it was
 * given and has no method to replace it.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.cytelix.jaguza.market.ui.livestock.store.StorePictures;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.List;

public class LivestockAdapter extends RecyclerView.Adapter<LivestockAdapter.LivestockHolder> {

    Context context;
    List<StoreProducts> livestockList;

    /**
     * The list is stored as given, not copied, and getItemCount calls size on it.
     */
    public LivestockAdapter(Context context, List<StoreProducts> livestockList) {
        this.context = context;
        this.livestockList = livestockList;
    }

    @Override
    public int getItemCount() {
        return livestockList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LivestockHolder holder, final int position) {
        holder.bind(livestockList.get(position));
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // item.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starting an activity from this context needs an Activity; the fragment passes
                // requireActivity().
                context.startActivity(new Intent(context, LivestockProductPreviewActivity.class)
                    .putExtra(Keys.PRODUCT, new Gson().toJson(livestockList.get(position)))
                    .putExtra(Keys.PRODUCT_TYPE, Keys.PRODUCT_TYPE_LIVESTOCK));
            }
        });
    }

    @NonNull
    @Override
    public LivestockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LivestockHolder(LayoutInflater.from(context).inflate(R.layout.single_market_livestock, parent, false));
    }

    public class LivestockHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.livestock_image)
        ImageView livestock_image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.price_usd)
        TextView priceUsd;
        @BindView(R.id.quantity)
        TextView quantity;
        LinearLayout productLayout;

        public LivestockHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // product_layout is found directly rather than through a binding. If the row layout
            // lacks it, this field stays null and setting the listener in onBindViewHolder throws.
            productLayout = itemView.findViewById(R.id.product_layout);


        }

        public void bind(StoreProducts products) {
            quantity.setText(products.getQuantity());
            title.setText(products.getName());
            // The price text is the currency short form, a space, then the price read as a double
            // and formatted by the shared NumberFormatJaguza.
            price.setText(products.getCurrency_short_form() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(products.getPrice())));
            // The price is divided by 3668 and kept to at most two decimals with no trailing
            // zeros. A price of 36680 gives "USD 10" and 5000 gives "USD 1.36".
            priceUsd.setText("USD " + new DecimalFormat("#.##").format(Double.valueOf(products.getPrice()) / 3668));
            // Only the first picture's path is loaded. With no pictures the placeholder drawable
            // is set directly.
            if (products.getPictures().isEmpty()) {
                livestock_image.setImageResource(R.drawable.placeholder);
            } else {
                Log.d("TAG-lp", "bind:" + products.getName() + "-" + ((StorePictures) products.getPictures().get(0)).getPath());
                // Picasso shows the placeholder until the image arrives and cancels any earlier
                // load into the same view, which matters when rows are recycled.
                RequestCreator requestCreator = Picasso.get().load(((StorePictures) products.getPictures().get(0)).getPath());
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator.into(livestock_image);
            }
        }
    }


}
