/*
 * Lists past orders in a RecyclerView, one card per order, each showing its id, date, state, total
 * and a nested list of its product lines. The fragment builds the adapter empty and later swaps in
 * the fetched list through changeList, which redraws every row. Within a row, the product lines
 * are inflated into a LinearLayout on each bind rather than recycled.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryHolder> {


    Context context;
    List<OrderHistory> orderHistoryList;

    public OrderHistoryAdapter(Context context, List<OrderHistory> orderHistoryList) {
        this.context = context;
        this.orderHistoryList = orderHistoryList;
    }

    /**
     * Replaces the reference rather than copying the list, then redraws all rows, because the new
     * list's positions have no relation to the old ones.
     */
    public void changeList(List<OrderHistory> list) {
        orderHistoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orderHistoryList.size();
    }

    @Override
    public void onBindViewHolder(OrderHistoryHolder holder, int position) {
        holder.bind(orderHistoryList.get(position));
    }

    @Override
    public OrderHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHistoryHolder(LayoutInflater.from(context).inflate(R.layout.single_market_order_history, parent, false));
    }

    public class OrderHistoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_id)
        TextView order_id;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.total)
        TextView mTotal;
        @BindView(R.id.order_state_name)
        TextView order_state_name;
        @BindView(R.id.order_products_container)
        LinearLayout order_products_container;

        public OrderHistoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bind(OrderHistory orderHistory) {
            // Example: id 42 gives the Order_No string followed by ". #42".
            order_id.setText(context.getResources().getString(R.string.Order_No) + ". #" + orderHistory.getId());
            date.setText(CommonUtilities.formatDateTimeToUserReadableFormatDate(orderHistory.getOrderDate()));
            order_state_name.setText(orderHistory.getOrderStateName());
            // Clearing first matters because a recycled holder still holds the previous order's
            // lines, which would otherwise pile up.
            order_products_container.removeAllViews();
            for (MktOrderProduct product : orderHistory.getMktOrderProducts()) {
                // With a null parent, the item's root layout parameters are not read, and addView
                // below gives it the container's defaults.
                View view = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.single_order_history_list_item, null, false);
                TextView title = view.findViewById(R.id.product_name);
                TextView quantity = view.findViewById(R.id.quantity);
                TextView price = view.findViewById(R.id.price);
                title.setText(product.getName());
                // Example: a count of "3" shows as "3 pc(s)".
                quantity.setText(product.getNoOfProducts() + " pc(s)");
                price.setText(product.getCurrencyName() + " " + product.getPrice());
                order_products_container.addView(view);
            }

            mTotal.setText(orderHistory.getTotalCost());
        }
    }
}
