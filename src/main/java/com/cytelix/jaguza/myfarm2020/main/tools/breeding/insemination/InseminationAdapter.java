/*
 * Draws each Insemination as a row showing the animal's alias and tag id, the service date and the
 * breeding method. The list is held by reference. setList swaps it without redrawing, changeList
 * swaps it and redraws every row, and addItems appends, notifies only the new range and scrolls to
 * the last row. The RecyclerView is captured when the adapter is attached, so addItems can scroll
 * it.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.insemination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Insemination;

import java.util.ArrayList;
import java.util.List;

public final class InseminationAdapter extends RecyclerView.Adapter<InseminationAdapter.InseminationHolder> {

    /**
     * Set only in onAttachedToRecyclerView and used by addItems for scrolling.
     */
    private RecyclerView mRecyclerView;
    private final Context context;
    private List<Insemination> list;

    public InseminationAdapter(Context context, List<Insemination> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Starts with an empty ArrayList, so addItems can append to it.
     */
    public InseminationAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public final Context getContext() {
        return context;
    }

    public final List<Insemination> getList() {
        return list;
    }

    /**
     * No notification is sent here. Use changeList when the rows on screen must change.
     */
    public final void setList(List<Insemination> list) {
        this.list = list;
    }

    public final void addItems(List<Insemination> newSubList) {
        // Example: with 3 rows and 2 new items, the range starting at 3 with count 2 is notified,
        // and the list scrolls to position 4.
        int firstIndex = list.size();
        list.addAll(newSubList);
        /**
         * Notify the inserted range to re-draw the views inside the recyclerview
         * */
        notifyItemRangeInserted(firstIndex, newSubList.size());
        /**
         * scroll the item to the bottom!!
         * */
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    public final void changeList(List<Insemination> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public InseminationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot is false because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context)
            .inflate(R.layout.row_insemination, parent, false);
        return new InseminationHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(InseminationHolder holder, int position) {
        holder.bindViews(list.get(position));
    }

    public final class InseminationHolder extends RecyclerView.ViewHolder {
        public InseminationHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each view is looked up on every bind. The date gets the prefix "Inseminated : " and the
         * method gets the suffix " Insemination".
         */
        public final void bindViews(Insemination insemination) {
            ((TextView) itemView.findViewById(R.id.inseminated_animal_name)).setText(insemination.getAnimal().getAlias_name());
            ((TextView) itemView.findViewById(R.id.inseminated_animal_tag_id)).setText(insemination.getAnimal().getTag_id());
            ((TextView) itemView.findViewById(R.id.insemination_date)).setText("Inseminated : " + insemination.getService_date());
            ((TextView) itemView.findViewById(R.id.insemination_method)).setText(insemination.getBreeding_method() + " Insemination");
        }
    }
}
