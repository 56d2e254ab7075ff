/*
 * Lists farms in a RecyclerView, one row per Farm showing its name and "district, country".
 * Tapping a row stores that farm as Gson JSON through UserPreferences and opens FarmHomeXActivity.
 * The list can be replaced with a full redraw (changeList), replaced silently (setList), or
 * extended in place (addItems). addItems scrolls using the RecyclerView kept by
 * onAttachedToRecyclerView, so it needs the adapter to be attached first.
 */
package com.cytelix.jaguza.myfarm2020.welcome;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.main.FarmHomeXActivity;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class FarmWelcomeAdapter extends RecyclerView.Adapter<FarmWelcomeAdapter.FarmHolder> {

    private final Context context;
    private List<Farm> list;
    /**
     * Set only in onAttachedToRecyclerView, and read by addItems to scroll after appending.
     */
    private RecyclerView mRecyclerView;

    public FarmWelcomeAdapter(@NotNull Context context, @NotNull List<Farm> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public final class FarmHolder extends RecyclerView.ViewHolder {
        public FarmHolder(@NotNull View itemView) {
            super(itemView);
        }

        /**
         * Both views are looked up and the click listener is replaced on every bind, so a recycled
         * row always opens the farm it currently shows.
         */
        public final void bindViews(@NotNull Farm farm) {
            TextView txtFarmName = itemView.findViewById(R.id.farm_name);
            txtFarmName.setText(farm.getName());
            TextView txtFarmLocation = itemView.findViewById(R.id.farm_location);
            // For example, district "A" and country "B" are shown as "A, B".
            txtFarmLocation.setText(farm.getDistrict() + ", " + farm.getCountry());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    UserPreferences preferences = new UserPreferences(getContext());
                    // The whole Farm is stored as JSON in preferences because the started intent
                    // carries no extras, so the next screen must find the chosen farm there.
                    String json = new Gson().toJson(farm);
                    preferences.saveFarmDetails(json);
                    Context appContext = getContext();
                    Intent intent = new Intent(getContext(), FarmHomeXActivity.class);
                    appContext.startActivity(intent);
                }
            });
        }
    }

    @NotNull
    @Override
    public FarmHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_farm_welcome, parent, false);
        return new FarmHolder(view);
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NotNull FarmHolder holder, int position) {
        Farm item = list.get(position);
        holder.bindViews(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final List<Farm> getList() {
        return list;
    }

    /**
     * Swaps the backing list without any notify call, so rows are not redrawn until something else
     * notifies the adapter.
     */
    public final void setList(@NotNull List<Farm> list) {
        this.list = list;
    }

    public final void changeList(@NotNull List<Farm> newList) {
        list = newList;
        notifyDataSetChanged();
    }


    /**
     * Appends to the current list in place, so that list must accept addAll. Only the new range is
     * notified, starting at the old size: 3 existing plus 2 new notifies positions 3 and 4, then
     * scrolls to index 4, the new last row.
     */
    public final void addItems(@NotNull List<Farm> newSubList) {
        int listSize = list.size();
        list.addAll(newSubList);
        notifyItemRangeInserted(listSize, newSubList.size());
        mRecyclerView.scrollToPosition(list.size()-1);
    }


}
