/*
 * Shows a list of Milking records in a RecyclerView, one row per record, with its period and
 * quantity in litres. Each row is inflated from a fixed layout, and its holder fills two text
 * views from the record at that position.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Milking;

import java.util.List;

public final class MilkingRecordAdapter extends RecyclerView.Adapter<MilkingRecordAdapter.MilkingRecordHolder> {
    private final Context context;
    private final List<Milking> list;

    public final Context getContext() {
        return context;
    }

    public final List<Milking> getList() {
        return list;
    }

    public MilkingRecordAdapter(Context context, List<Milking> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MilkingRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets layout params from it.
        return new MilkingRecordHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_milking_record, parent, false));
    }

    @Override
    public void onBindViewHolder(MilkingRecordHolder holder, int position) {
        holder.bindViews(getList().get(position));
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    public final class MilkingRecordHolder extends RecyclerView.ViewHolder {

        public MilkingRecordHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both views are looked up on every bind rather than cached; e.g. period "Morning" and
         * quantity "5" show as "Morning : " and "5 Litres".
         */
        public final void bindViews(Milking record) {
            ((TextView) itemView.findViewById(R.id.milked_period)).setText(record.getPeriod() + " : ");
            ((TextView) itemView.findViewById(R.id.milked_quantity)).setText(record.getQuantity() + " Litres");
        }
    }
}
