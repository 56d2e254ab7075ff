/*
 * Binds temperature alert entries to RecyclerView rows, working on the list the caller passes in
 * rather than on a copy. Through addItem each animal keeps at most one row, since an equal entry
 * is removed before the new one is appended, while addItems appends a batch and scrolls to the
 * end. Each row shows the reason, the animal's alias and tag, the type's range and the reading
 * converted from Kelvin.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.TemperatureConverter;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Objects;

public final class NeedAttentionAutoAdapter extends RecyclerView.Adapter<NeedAttentionAutoAdapter.Holder> {
    private final Context context;
    private List<NeedAttentionAuto> list;

    /**
     * Set when the adapter is attached. addItems scrolls through it, so batches can only be added
     * once the adapter is attached.
     */
    private RecyclerView mRecyclerView;

    public NeedAttentionAutoAdapter(Context context, List<NeedAttentionAuto> list) {
        this.context = context;
        this.list = list;
    }

    public final void addItem(NeedAttentionAuto nameSensor) {
        // Removal drops the entry with the same animal_ref, so a fresh reading replaces the old
        // one and moves to the end. A full refresh is sent because both a removal and an insertion
        // may have happened.
        list.remove(nameSensor);
        list.add(nameSensor);
        notifyDataSetChanged();
    }

    public final void addItems(List<NeedAttentionAuto> nameSensors) {
        // The old size is where the batch starts: 3 rows plus 2 new ones gives inserts at
        // positions 3 and 4, then a scroll to 4.
        int totalItems = list.size();
        list.addAll(nameSensors);
        notifyItemRangeInserted(totalItems, nameSensors.size());
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    public final void changeList(List<NeedAttentionAuto> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_need_attention_auto, parent, false));
    }

    /**
     * Missing animal or type fields print as "null", for example "Normal Range is : null to null".
     * The reading must be a parseable string, and the fragment only adds entries whose reading
     * parsed.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.need_attention_auto_reason)).setText(list.get(position).getReason());
        ((TextView) holder.itemView.findViewById(R.id.need_attention_manual_name)).setText((list.get(position).getAnimal() != null ? list.get(position).getAnimal().getAlias_name() : null));
        ((TextView) holder.itemView.findViewById(R.id.need_attention_manual_tag)).setText((list.get(position).getAnimal() != null ? list.get(position).getAnimal().getTag_id() : null));
        ((TextView) holder.itemView.findViewById(R.id.need_attention_auto_normal)).setText("Normal Range is : " + (list.get(position).getAnimal() != null && list.get(position).getAnimal().getAnimal_type_obj() != null ? list.get(position).getAnimal().getAnimal_type_obj().getMin_temp() : null) + " to " + (list.get(position).getAnimal() != null && list.get(position).getAnimal().getAnimal_type_obj() != null ? list.get(position).getAnimal().getAnimal_type_obj().getMax_temp() : null));
        ((TextView) holder.itemView.findViewById(R.id.need_attention_auto_temperature)).setText(
                TemperatureConverter.de2(TemperatureConverter.convertKelvinToFahrenheit(
                        Double.parseDouble(
                                Objects.requireNonNull(list.get(position).getData()
                                        .getTemperature().getTemperature())))));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final List<NeedAttentionAuto> getList() {
        return list;
    }

    /**
     * Unlike changeList, this swaps the list without notifying the RecyclerView.
     */
    public final void setList(List<NeedAttentionAuto> list) {
        this.list = list;
    }

    public final Context getContext() {
        return context;
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
        }
    }
}
