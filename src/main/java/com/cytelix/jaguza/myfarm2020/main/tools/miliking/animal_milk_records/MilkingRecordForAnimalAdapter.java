/*
 * Binds a list of Milking records into row_milking_record rows and sets each row's period and
 * quantity labels in onBindViewHolder. The list from the constructor is held as given.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Milking;

import java.util.List;

/**
 * The milkings of one day for one animal, nested in a MilkingRecordAnalysisForAnimalAdapter row:
 * one line per period with its quantity.
 */
public final class MilkingRecordForAnimalAdapter extends RecyclerView.Adapter<MilkingRecordForAnimalAdapter.MilkingRecordForAnimalHolder> {
    private final Context context;
    private final List<Milking> list;

    public MilkingRecordForAnimalAdapter(Context context, List<Milking> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MilkingRecordForAnimalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MilkingRecordForAnimalHolder(LayoutInflater.from(context).inflate(R.layout.row_milking_record, parent, false));
    }

    @Override
    public void onBindViewHolder(MilkingRecordForAnimalHolder holder, int position) {
        // The labels are built by concatenation: a period of "Morning" and a quantity that prints
        // as 3.5 give "Morning : " and "3.5 Litres".
        Milking record = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.milked_period)).setText(record.getPeriod() + " : ");
        ((TextView) holder.itemView.findViewById(R.id.milked_quantity)).setText(record.getQuantity() + " Litres");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static and empty because it needs nothing from the adapter; all view lookups happen in
     * onBindViewHolder.
     */
    public static final class MilkingRecordForAnimalHolder extends RecyclerView.ViewHolder {
        public MilkingRecordForAnimalHolder(View itemView) {
            super(itemView);
        }
    }
}
