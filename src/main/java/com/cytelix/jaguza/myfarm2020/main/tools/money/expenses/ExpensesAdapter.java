/*
 * Adapts a list of Expenses to row_expense rows. FarmExpensesFragment creates it with an empty
 * list and later swaps in each fetched list through changeList. getItemCount and onBindViewHolder
 * read whatever list is current.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.expenses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Expenses;

import java.util.List;

/**
 * One row_expense row per expense: what, its date, how it was paid and the cost.
 */
public final class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.ExpenseHolder> {

    private final Context context;
    /**
     * Not final because changeList replaces it; the list is stored by reference, not copied.
     */
    private List<Expenses> list;

    public ExpensesAdapter(Context context, List<Expenses> list) {
        this.context = context;
        this.list = list;
    }

    public final void changeList(List<Expenses> newList) {
        list = newList;
        // Needed because the whole list changes at once; without it the RecyclerView would keep
        // showing the old rows and count.
        notifyDataSetChanged();
    }

    @Override
    public ExpenseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpenseHolder(LayoutInflater.from(context).inflate(R.layout.row_expense, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ExpenseHolder holder, int position) {
        // The cost gets a "UGX " prefix, so a cost of "1500" reads "UGX 1500".
        Expenses expense = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txt_expense_name)).setText(expense.getName());
        ((TextView) holder.itemView.findViewById(R.id.txt_expense_date)).setText(expense.getExpense_date());
        ((TextView) holder.itemView.findViewById(R.id.txt_expense_payment_type)).setText(expense.getPayment_type());
        ((TextView) holder.itemView.findViewById(R.id.txt_expense_amount)).setText("UGX " + expense.getCost());
    }

    public static final class ExpenseHolder extends RecyclerView.ViewHolder {
        public ExpenseHolder(View itemView) {
            super(itemView);
        }
    }
}
