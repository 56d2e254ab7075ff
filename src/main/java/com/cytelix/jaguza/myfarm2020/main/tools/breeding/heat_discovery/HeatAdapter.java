/*
 * Adapts a list of Heat records to a RecyclerView, inflating one row_heat layout per holder and
 * filling its four text views from the record at that position.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Heat;

import java.util.List;

/**
 * Binds Heat records into row_heat rows: the animal, the detection date and the observation.
 */
public final class HeatAdapter extends RecyclerView.Adapter<HeatAdapter.HeatHolder> {

    private final Context context;
    /**
     * Stored as given; the row count and each binding read this same list.
     */
    private final List<Heat> list;

    public HeatAdapter(Context context, List<Heat> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public HeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attach false lets RecyclerView add the row itself.
        View view = LayoutInflater.from(context)
            .inflate(R.layout.row_heat, parent, false);
        return new HeatHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(HeatHolder holder, int position) {
        // Positions index the list directly, from 0 to list.size() minus one.
        holder.bindViews(list.get(position));
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    public final class HeatHolder extends RecyclerView.ViewHolder {
        public HeatHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each record needs a non-null animal.
         */
        public final void bindViews(Heat heat) {
            ((TextView) itemView.findViewById(R.id.animal_name)).setText(heat.getAnimal().getAlias_name());
            ((TextView) itemView.findViewById(R.id.animal_tag)).setText(heat.getAnimal().getTag_id());
            ((TextView) itemView.findViewById(R.id.animal_heat_record_date)).setText("Detected : " + heat.getDetection_date());
            ((TextView) itemView.findViewById(R.id.animal_heat_observation)).setText(heat.getComment());
        }
    }
}
