/*
 * Lists per-date milking summaries; each row shows the date, a subtotal in litres and a nested
 * RecyclerView of that date's individual records drawn by MilkingRecordForAnimalAdapter.
 * AnimalMilkRecordsActivity swaps in new data with changeList after each fetch, while addItems
 * appends and scrolls to the last row through the RecyclerView captured on attach.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class MilkingRecordAnalysisForAnimalAdapter extends RecyclerView.Adapter<MilkingRecordAnalysisForAnimalAdapter.MilkingRecordAnalysisForAnimalHolder> {
    private final Context context;
    private List<MilkingRecordAnalysisForAnimal> list;

    public final Context getContext() {
        return context;
    }

    public final List<MilkingRecordAnalysisForAnimal> getList() {
        return list;
    }

    public final void setList(List<MilkingRecordAnalysisForAnimal> list) {
        this.list = list;
    }

    public MilkingRecordAnalysisForAnimalAdapter(Context context, List<MilkingRecordAnalysisForAnimal> list) {
        this.context = context;
        this.list = list;
    }

    // Default-argument constructor: bit 2 of i means no list was given
    public MilkingRecordAnalysisForAnimalAdapter(Context context, List list, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // The activity passes i = 2, and 2 & 2 = 2, so an empty ArrayList is used and the list
        // argument is ignored.
        this(context, (i & 2) != 0 ? new ArrayList() : list);
    }

    private RecyclerView mRecyclerView;

    /**
     * Needs the adapter attached, since it scrolls via mRecyclerView. Old size is the first new
     * position: 2 existing plus 1 new notifies position 2, count 1, then scrolls to 2.
     */
    public final void addItems(List<MilkingRecordAnalysisForAnimal> newSubList) {
        int initLength = list.size();
        list.addAll(newSubList);
        notifyItemRangeInserted(initLength, newSubList.size());
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    /**
     * Replaces the list by reference and redraws every row; the activity passes the parsed server
     * list directly.
     */
    public final void changeList(List<MilkingRecordAnalysisForAnimal> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * Holds no cached views; onBindViewHolder looks them up on each bind.
     */
    public static final class MilkingRecordAnalysisForAnimalHolder extends RecyclerView.ViewHolder {
        public MilkingRecordAnalysisForAnimalHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MilkingRecordAnalysisForAnimalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MilkingRecordAnalysisForAnimalHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_milking_records_analysis_for_animal, parent, false));
    }

    /**
     * Each bind builds a new inner adapter over a mutable copy of that date's records, so a
     * recycled row's nested list matches its current date; e.g. date "2020-1-1" with total "20"
     * shows "Date: 2020-1-1" and "Subtotal: 20 litres".
     */
    @Override
    public void onBindViewHolder(MilkingRecordAnalysisForAnimalHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id._a_date)).setText("Date: " + getList().get(position).getDate());
        ((TextView) holder.itemView.findViewById(R.id._a_total)).setText("Subtotal: " + getList().get(position).getTotal() + " litres");
    ((RecyclerView) holder.itemView.findViewById(R.id.rv_single_analysis_milking_record_for_animal)).setAdapter(
            new MilkingRecordForAnimalAdapter(getContext(), CollectionsKt.toMutableList(
                    getList().get(position).getMilking_records()
            ))
    );
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }
}
