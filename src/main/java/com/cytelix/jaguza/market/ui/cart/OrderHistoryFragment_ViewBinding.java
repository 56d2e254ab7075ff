/*
 * Assigns the order-history list, empty panel and progress bar of OrderHistoryFragment from its
 * root view, and nulls them on unbind. A lookup throws if an id is missing or the view has another
 * type, and unbind throws on a second call.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
    this.target = target;

    target.cartOrderHistoryRv = Utils.findRequiredViewAsType(source, R.id.cart_order_history_rv, "field 'cartOrderHistoryRv'", RecyclerView.class);
    target.emptyOrderHistory = Utils.findRequiredViewAsType(source, R.id.empty_order_history, "field 'emptyOrderHistory'", LinearLayout.class);
    target.historyPb = Utils.findRequiredViewAsType(source, R.id.history_pb, "field 'historyPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OrderHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.cartOrderHistoryRv = null;
    target.emptyOrderHistory = null;
    target.historyPb = null;
  }
}
