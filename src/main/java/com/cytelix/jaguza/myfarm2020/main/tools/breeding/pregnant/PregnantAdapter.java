/*
 * Binds Pregnant records to rows inflated from row_pregnant, showing name, tag, confirmation date,
 * expected birth date and gestation days. It holds the caller's list by reference. changeList
 * swaps the list and redraws, and setList swaps it silently. addItems appends in place and scrolls
 * to the last row, using the RecyclerView saved when the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.pregnant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Pregnant;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class PregnantAdapter extends RecyclerView.Adapter<PregnantAdapter.PregnantHolder> {
    private final Context context;
    /**
     * Shared with the caller; addItems changes it in place.
     */
    private List<Pregnant> list;
    /**
     * Set in onAttachedToRecyclerView and read only by addItems to scroll.
     */
    private RecyclerView mRecyclerView;

    @SuppressLint("NotifyDataSetChanged")
    public final void changeList(List<Pregnant> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    public PregnantAdapter(@NotNull Context context,
                           @NotNull List<Pregnant> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<Pregnant> getList() {
        return this.list;
    }

    /**
     * Sends no notify, so the view keeps the old rows until the caller notifies.
     */
    public final void setList(@NotNull List<Pregnant> list) {
        this.list = list;
    }

    /**
     * Appends to the held list in place, so that list must accept addAll. For example, with 4 rows
     * and 2 new items, the insert is reported as 2 items starting at position 4, and the list scrolls
     * to 5.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void addItems(@NotNull List<Pregnant> newSubList) {
        int startInclusive = this.list.size();
        this.list.addAll(newSubList);
        this.notifyItemRangeInserted(startInclusive, newSubList.size());

        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    /**
     * RecyclerView passes a position below getItemCount, which reads this same list.
     */
    public void onBindViewHolder(PregnantHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @NonNull
    public PregnantHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself, yet the parent still
        // provides layout params.
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.row_pregnant, parent, false);
        return new PregnantHolder(view);
    }


    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    public int getItemCount() {
        return this.list.size();
    }

    public final class PregnantHolder extends RecyclerView.ViewHolder {


        @SuppressLint("SetTextI18n")
        public final void bindViews(@NonNull Pregnant pregnant) {
            TextView itemView = this.itemView.findViewById(R.id.pregnancy_animal_name);
            itemView.setText(pregnant.getAnimal().getAlias_name());
            itemView = this.itemView.findViewById(R.id.pregnancy_animal_tag_id);
            itemView.setText(pregnant.getAnimal().getTag_id());
            itemView = this.itemView.findViewById(R.id.pregnancy_date);
            itemView.setText("Confirmed : " + pregnant.getDate());
            itemView = this.itemView.findViewById(R.id.expected_date);
            itemView.setText("Expected Date of Birth : " + pregnant.getGestation_date());
            itemView = this.itemView.findViewById(R.id.expected_days);
            itemView.setText("Gestation Days : " + pregnant.getGestation_days());
        }

        public PregnantHolder(View itemView) {
            super(itemView);
        }

    }

}
