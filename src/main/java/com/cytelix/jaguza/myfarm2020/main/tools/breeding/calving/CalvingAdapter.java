/*
 * Adapter that shows each calving record as a row with the animal's alias name, tag id and calf
 * count. It holds the caller's list by reference: changeList swaps the list and redraws
 * everything, while addItems appends rows and scrolls to the last one. Scrolling uses the
 * RecyclerView saved in onAttachedToRecyclerView, so addItems needs the adapter to be attached
 * first.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.calving;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Calving;

import java.util.ArrayList;
import java.util.List;

public final class CalvingAdapter extends RecyclerView.Adapter<CalvingAdapter.CalvingHolder> {
    /**
     * Set only when the adapter is attached to a RecyclerView, and read by addItems for scrolling.
     */
    private RecyclerView mRecyclerView;
    private final Context context;
    private List<Calving> list;

    /**
     * The list is stored, not copied, so later changes by the caller show up in the rows.
     */
    public CalvingAdapter(Context context, List<Calving> list) {
        this.context = context;
        this.list = list;
    }

    // Starts with an empty list when none is given
    public CalvingAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public final void addItems(List<Calving> newSubList) {
        // The old size is taken before adding and is the first new position. For example, 3 rows
        // plus 2 new ones gives notifyItemRangeInserted(3, 2) and a scroll to position 4.
        int position = list.size();
        list.addAll(newSubList);
        notifyItemRangeInserted(position, newSubList.size());
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    public final void changeList(List<Calving> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    public final List<Calving> getList() {
        return list;
    }

    /**
     * Unlike changeList, this sends no change notice, so the caller must notify before the rows
     * update.
     */
    public final void setList(List<Calving> list) {
        this.list = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(CalvingHolder holder, int position) {
        holder.bindViews(list.get(position));
    }

    @Override
    public CalvingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so layout params apply, but the view is not attached because
        // RecyclerView attaches it itself.
        return new CalvingHolder(LayoutInflater.from(context).inflate(R.layout.row_calving, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class CalvingHolder extends RecyclerView.ViewHolder {
        public CalvingHolder(View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up with findViewById on every bind. The animal must be non-null, and a
         * count of 2 shows "2 Calves".
         */
        public final void bindViews(Calving calving) {
            ((TextView) itemView.findViewById(R.id.calving_animal_name)).setText(calving.getAnimal().getAlias_name());
            ((TextView) itemView.findViewById(R.id.calving_animal_tag_id)).setText(calving.getAnimal().getTag_id());
            ((TextView) itemView.findViewById(R.id.calves)).setText(calving.getNumber_of_calves() + " Calves");
        }
    }
}
