/*
 * Turns a list of Feeding records into row_feeding rows for a RecyclerView. onCreateViewHolder
 * inflates the layout, and onBindViewHolder passes the record at the position to
 * FeedingHolder.bindViews. The list from the constructor is stored by reference and not changed
 * here, so getItemCount follows its size.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.feeding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Feeding;

import java.util.List;

/**
 * One row_feeding row per feeding: the feed, how much (quantity with its units), when, and the
 * description.
 */
public final class FeedingAdapter extends RecyclerView.Adapter<FeedingAdapter.FeedingHolder> {

    private final Context context;
    private final List<Feeding> list;

    public FeedingAdapter(Context context, List<Feeding> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FeedingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedingHolder(LayoutInflater.from(context).inflate(R.layout.row_feeding, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(FeedingHolder holder, int position) {
        holder.bindViews(list.get(position));
    }

    public final class FeedingHolder extends RecyclerView.ViewHolder {
        public FeedingHolder(View itemView) {
            super(itemView);
        }

        /**
         * Quantity and units are joined with a space, so a quantity of 5 with units "kg" shows "5
         * kg". The other three fields are set as their getters return them, and all four lookups
         * repeat on each bind.
         */
        public final void bindViews(Feeding feeding) {
            ((TextView) itemView.findViewById(R.id.feed_name)).setText(feeding.getFeed_name());
            ((TextView) itemView.findViewById(R.id.feed_quantity)).setText(feeding.getQuantity() + " " + feeding.getUnits());
            ((TextView) itemView.findViewById(R.id.feeding_date)).setText(feeding.getFeeding_datetime());
            ((TextView) itemView.findViewById(R.id.feed_description)).setText(feeding.getDescription());
        }
    }
}
