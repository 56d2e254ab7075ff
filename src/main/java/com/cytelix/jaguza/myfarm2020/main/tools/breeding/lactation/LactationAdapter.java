/*
 * Binds Lactation records to rows inflated from row_lactation, one row per list entry. The list is
 * held by reference. changeList swaps it and redraws, and setList swaps it without redrawing.
 * addItems appends in place and scrolls to the end, using the RecyclerView captured in
 * onAttachedToRecyclerView. A caller of setList must refresh the view itself, since no notify is
 * sent.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.lactation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Lactation;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class LactationAdapter extends RecyclerView.Adapter<LactationAdapter.LactationHolder> {

    private final Context context;
    /**
     * Not copied: the caller's own list is shown, and addItems adds to it directly.
     */
    private List<Lactation> list;
    /**
     * Stays null until the adapter is attached to a RecyclerView; only addItems reads it.
     */
    private RecyclerView mRecyclerView;

    @SuppressLint("NotifyDataSetChanged")
    public final void changeList(final List<Lactation> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    public LactationAdapter(@NotNull Context context,
                            @NotNull List<Lactation> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<Lactation> getList() {
        return this.list;
    }

    /**
     * Swaps the list without notifying, unlike changeList, so visible rows stay stale until a
     * notify.
     */
    public final void setList(@NotNull List<Lactation> list) {
        this.list = list;
    }

    /**
     * Appends to the held list in place, so that list must accept addAll. For example, with 5 rows
     * and 3 new items, the insert is reported as 3 items starting at position 5, and the list scrolls
     * to 7.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void addItems(@NotNull List<Lactation> newSubList) {
        int startInclusive = this.list.size();
        this.list.addAll(newSubList);
        this.notifyItemRangeInserted(startInclusive, newSubList.size());

        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    /**
     * Position indexes straight into the held list, which is the same list getItemCount measures.
     */
    public void onBindViewHolder(LactationHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @NonNull
    public LactationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself while the parent still
        // supplies layout params.
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.row_lactation, parent, false);
        return new LactationHolder(view);
    }


    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    public int getItemCount() {
        return this.list.size();
    }

    public final class LactationHolder extends RecyclerView.ViewHolder {

        @SuppressLint("SetTextI18n")
        public final void bindViews(@NonNull Lactation lactation) {
            TextView itemView = this.itemView.findViewById(R.id.animal_name);
            itemView.setText(String.valueOf(lactation.getAnimal().getAlias_name()));
            itemView = this.itemView.findViewById(R.id.animal_tag);
            itemView.setText(String.valueOf(lactation.getAnimal().getTag_id()));
            itemView = this.itemView.findViewById(R.id.animal_lactation_record_date);
            itemView.setText("Recorded : " + lactation.getDate());

        }

        public LactationHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
