/*
 * Feeds the search screen's RecyclerView with products and filters them by name. It keeps two
 * references: the full list, set by the constructor and changeList, and the filtered list that the
 * rows and item count read. Both point at the same list until a filter runs. Each time the visible
 * list changes, the adapter pushes its size to MarketSearchActivity's counter. Tapping a row opens
 * the product preview with that row's product.
 */
package com.cytelix.jaguza.market;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.livestock.LivestockProductPreviewActivity;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class MarketSearchAdapter extends RecyclerView.Adapter<MarketSearchAdapter.MarketSearchHolder> implements Filterable {

    Context context;
    /**
     * Every filter pass starts from this list, and filtering never removes items from it.
     */
    List<Livestock> livestockListAll;
    /**
     * This is what the rows show; getItemCount, onBindViewHolder and the click handler all index
     * into this list.
     */
    List<Livestock> livestockListFiltered;
    private final MarketSearchActivity marketSearchActivity;

    public MarketSearchAdapter(Context context, List<Livestock> livestockList, MarketSearchActivity marketSearchActivity) {
        this.context = context;
        this.marketSearchActivity=marketSearchActivity;
        this.livestockListAll = livestockList;
        this.livestockListFiltered = livestockList;
    }

    /**
     * Both fields point at the new list, so the rows and the counter show every item until the
     * filter runs again, even if the search box holds text.
     */
    public void changeList(List<Livestock> livestockList){
        this.livestockListAll = livestockList;
        this.livestockListFiltered = livestockList;
        marketSearchActivity.setCounterValue(livestockList.size());
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test. With names "Goat", "Sheep" and
                // "Mango", typing "GO" becomes "go" and keeps "Goat" and "Mango", so the counter
                // shows 2.
                String charString = constraint.toString().toLowerCase();
                List<Livestock> result;
                if (charString.isEmpty()) {
                    // An empty query returns the full list itself rather than a copy, which brings
                    // back every row.
                    result = livestockListAll;
                } else {
                    List<Livestock> filteredList = new ArrayList<>();
                    for (Livestock row : livestockListAll) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // android.widget.Filter runs performFiltering off the main thread and this method
                // on it, so the list swap and the refresh happen on the UI thread.
                livestockListFiltered = (List<Livestock>) results.values;
                marketSearchActivity.setCounterValue(livestockListFiltered.size());
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return livestockListFiltered.size();
    }

    @Override
    public void onBindViewHolder(MarketSearchHolder holder, int position) {
        holder.bind(livestockListFiltered.get(position));
    }

    @Override
    public MarketSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching them to the parent, because RecyclerView adds them
        // itself.
        return new MarketSearchHolder(LayoutInflater.from(context).inflate(R.layout.custom_market_search_item, parent, false));
    }

    public class MarketSearchHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.address)
        TextView address;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.quantity)
        TextView quantity;

        public MarketSearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The position is read at click time, so the product opened is the one now shown in
            // that row. It is passed as JSON. A tap while the row has no position does nothing.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                context.startActivity(new Intent(context, LivestockProductPreviewActivity.class)
                        .putExtra(Keys.PRODUCT, new Gson().toJson(livestockListFiltered.get(position)))
                        .putExtra(Keys.PRODUCT_TYPE, Keys.PRODUCT_TYPE_EQUIPEMENTS));
            });
        }

        public void bind(Livestock livestock) {
            // The quantity text reads "<quantity> - <available string>", and the price reads
            // "<currency> <formatted price>" after passing through Double.valueOf.
            quantity.setText(livestock.getQuantity() + " - " + context.getResources().getString(R.string.available));
            price.setText(livestock.getCurrencyName() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(livestock.getPrice())));
            title.setText(livestock.getName());
            address.setText(livestock.getVenderAddress());
            // The image URL is the fixed product-picture prefix plus the item's picture name, and
            // the placeholder shows until Picasso has loaded it.
            RequestCreator creator = Picasso.get()
                    .load(Keys.URL_PICTURES_PRODUCT + livestock.getPicture());
            creator.placeholder(R.drawable.placeholder);
            creator.into(icon);
        }
    }
}
