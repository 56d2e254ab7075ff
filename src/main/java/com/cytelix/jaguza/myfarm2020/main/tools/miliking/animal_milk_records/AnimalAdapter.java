/*
 * Shows animals as rows with tag, name, gender and a remotely loaded photo; tapping a row opens
 * AnimalMilkRecordsActivity for that animal, passing it as a JSON string extra. The data can be
 * replaced wholesale with changeList or extended with addItems, which appends, notifies only the
 * inserted range and scrolls to the last row. The RecyclerView used for that scrolling is captured
 * when the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Animal;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.AnimalHolder> {
    private final Context context;
    private List<Animal> list;

    public final Context getContext() {
        return context;
    }

    public final List<Animal> getList() {
        return list;
    }

    public final void setList(List<Animal> list) {
        this.list = list;
    }

    public AnimalAdapter(Context context, List<Animal> list) {
        this.context = context;
        this.list = list;
    }

    // Default-argument constructor: bit 2 of i means no list was given
    public AnimalAdapter(Context context, List list, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // With i = 2, 2 & 2 is nonzero, so a new empty ArrayList is used and the list argument is
        // ignored; with i = 0 the given list is kept.
        this(context, (i & 2) != 0 ? new ArrayList() : list);
    }
    /**
     * Set in onAttachedToRecyclerView; addItems scrolls through it, so addItems must only be
     * called once the adapter is attached.
     */
    private RecyclerView mRecyclerView;

    public final void addItems(List<Animal> newSubList) {
        // Size is read before adding, so it is the first inserted position; e.g. 4 items plus 3
        // new notifies start 4, count 3, then scrolls to position 6.
        int initLength = list.size();
        list.addAll(newSubList);
        notifyItemRangeInserted(initLength, newSubList.size());
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    public final void changeList(List<Animal> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public AnimalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnimalHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_farm_milked_animals_ii, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnimalHolder holder, int position) {
        holder.bind(getList().get(position));
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    public final class AnimalHolder extends RecyclerView.ViewHolder {
        public AnimalHolder(@NonNull View itemView) {
            super(itemView);
        }

        public final void bind(Animal animal) {
            ((TextView) itemView.findViewById(R.id._x_tag)).setText(animal.getTag_id());
            ((TextView) itemView.findViewById(R.id._x_name)).setText(animal.getAlias_name());
            ((TextView) itemView.findViewById(R.id._x_gender)).setText("Gender: " + animal.getSex());

            // The image is fetched by appending the animal's photo file name to a fixed base path;
            // the placeholder shows until loading finishes.
            Glide.with(getContext())
                    .load("http://media.example:8080/FarmAnimalImages/" + animal.getPhoto())
                    .placeholder(R.drawable.placeholder)
                    .into((ImageView) itemView.findViewById(R.id.animal_image));

            // The listener is set again on every bind, so a recycled row opens the animal it
            // currently shows; the target activity decodes the "animal" extra back with Gson.
            itemView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), AnimalMilkRecordsActivity.class)
                    .putExtra("animal", new Gson().toJson(animal))));
        }
    }
}
