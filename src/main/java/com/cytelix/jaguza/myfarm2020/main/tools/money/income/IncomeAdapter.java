/*
 * Binds income records to rows showing date, source and amount. The list is held by reference:
 * changeList swaps it and redraws every row, setList swaps it without notifying, and addItems
 * appends in place and scrolls to the end. The recycler view needed for scrolling is captured when
 * the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.IncomeHolder> {

    private final Context context;
    /**
     * Not copied: after a fetch this is the parsed response list itself, so addItems changes that
     * same list.
     */
    private List<Income> list;
    private RecyclerView mRecyclerView;

    public IncomeAdapter(Context context, List<Income> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public IncomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mUiView = LayoutInflater.from(context).inflate(R.layout.row_incomes, parent, false);
        return new IncomeHolder(mUiView);
    }

    /**
     * Notifies only the inserted range starting at the old size, then scrolls to the new last
     * index. With 3 rows and 2 added, positions 3 to 4 are notified and the list scrolls to 4. mRecyclerView
     * is only set once the adapter is attached.
     */
    public final void addItems(List<Income> newSubList) {
        int oldCount = list.size();
        list.addAll(newSubList);
        notifyItemRangeInserted(oldCount, newSubList.size());
        mRecyclerView.scrollToPosition(list.size() - 1);
    }

    /**
     * Used by the fragment after each fetch; a full redraw suits a list that may differ in any
     * row.
     */
    public final void changeList(List<Income> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final List<Income> getList() {
        return list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(IncomeHolder holder, int position) {
        // The timestamp is parsed and shown formatted
        DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(list.get(position).getDate_time());
        // The parsed time is reprinted day first with a two-digit year, and an AM/PM marker
        // follows the 24-hour time.
        String shownDate = DateTimeFormat.forPattern("dd/MM/yy HH:mm a").print(dateTime);
        TextView txt_income_date = holder.itemView.findViewById(R.id.txt_income_date);
        txt_income_date.setText(shownDate);
        TextView txt_income_source = holder.itemView.findViewById(R.id.txt_income_source);
        txt_income_source.setText(list.get(position).getSource());
        TextView txt_income_amount = holder.itemView.findViewById(R.id.txt_income_amount);
        // The amount is shown as received, with the same currency prefix the fragment uses for the
        // total.
        txt_income_amount.setText("UGX " + list.get(position).getAmount());
    }

    /**
     * Unlike changeList this does not notify, so the caller must trigger a redraw itself.
     */
    public final void setList(List<Income> list) {
        this.list = list;
    }

    public static final class IncomeHolder extends RecyclerView.ViewHolder {
        public IncomeHolder(View itemView) {
            super(itemView);
        }
    }
}
