/*
 * Binds one row_milked_animal row per MilkedAnimal. onBindViewHolder sets the animal's alias and
 * tag and gives the row's inner RecyclerView a new MilkingRecordAdapter over that animal's
 * milkings. The holder keeps no view references, so every bind looks the views up again.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.MilkedAnimal;

import java.util.List;

/**
 * One row per milked animal (name and tag) with a nested list of its milkings through
 * MilkingRecordAdapter.
 */
public final class MilkedAnimalAdapter extends RecyclerView.Adapter<MilkedAnimalAdapter.MilkedAnimalHolder> {
    private final Context context;
    private final List<MilkedAnimal> list;

    public MilkedAnimalAdapter(Context context, List<MilkedAnimal> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MilkedAnimalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MilkedAnimalHolder(LayoutInflater.from(context).inflate(R.layout.row_milked_animal, parent, false));
    }

    @Override
    public void onBindViewHolder(MilkedAnimalHolder holder, int position) {
        // A recycled row gets a fresh inner adapter on each bind, so milkings of the animal it
        // showed before are dropped rather than mixed in.
        MilkedAnimal milkedAnimal = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.animal_name)).setText(milkedAnimal.getAnimal().getAlias_name());
        ((TextView) holder.itemView.findViewById(R.id.animal_tag)).setText(milkedAnimal.getAnimal().getTag_id());
        ((RecyclerView) holder.itemView.findViewById(R.id.rv_milking_records))
                .setAdapter(new MilkingRecordAdapter(context, milkedAnimal.getMilking()));
    }

    @Override
    public int getItemCount() {
        // Counts animals only; each animal's milkings are counted by its inner adapter.
        return list.size();
    }

    public static final class MilkedAnimalHolder extends RecyclerView.ViewHolder {
        public MilkedAnimalHolder(View itemView) {
            super(itemView);
        }
    }
}
