/*
 * Adapts a list of Rest records to a RecyclerView. onCreateViewHolder inflates one row_rest view
 * per holder, and onBindViewHolder passes the record at that position to RestHolder.bindViews,
 * which fills the three text fields. The list is held as given and never changed here, so the item
 * count is its size at each call.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.rest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Rest;

import java.util.List;

/**
 * Binds Rest records into row_rest rows: the animal and the date its rest was recorded.
 */
public final class RestAdapter extends RecyclerView.Adapter<RestAdapter.RestHolder> {

    private final Context context;
    private final List<Rest> list;

    public RestAdapter(@NonNull Context context, @NonNull List<Rest> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.row_rest, parent, false);
        return new RestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RestHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final class RestHolder extends RecyclerView.ViewHolder {

        public RestHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * String.valueOf lets the alias and tag be set as text whatever type their getters return.
         * The view lookups run again on every bind.
         */
        public final void bindViews(@NonNull Rest rest) {
            ((TextView) itemView.findViewById(R.id.animal_name)).setText(String.valueOf(rest.getAnimal().getAlias_name()));
            ((TextView) itemView.findViewById(R.id.animal_tag)).setText(String.valueOf(rest.getAnimal().getTag_id()));
            ((TextView) itemView.findViewById(R.id.animal_rest_record_date)).setText("Recorded : " + rest.getDate());
        }
    }
}
