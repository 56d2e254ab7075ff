/*
 * Finds the order number, date, total, state and product container views in a history row and
 * stores them in the holder; unbind nulls the same five fields. The total view goes into mTotal,
 * while the other fields keep their id names. A missing or mistyped view throws during the
 * constructor, and a repeated unbind throws.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class OrderHistoryAdapter$OrderHistoryHolder_ViewBinding implements Unbinder {
  private OrderHistoryAdapter.OrderHistoryHolder target;

  public OrderHistoryAdapter$OrderHistoryHolder_ViewBinding(
      OrderHistoryAdapter.OrderHistoryHolder target, View source) {
    this.target = target;

    target.order_id = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'order_id'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.order_state_name = Utils.findRequiredViewAsType(source, R.id.order_state_name, "field 'order_state_name'", TextView.class);
    target.order_products_container = Utils.findRequiredViewAsType(source, R.id.order_products_container, "field 'order_products_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderHistoryAdapter.OrderHistoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second call reaches the check above and fails.
    this.target = null;

    target.order_id = null;
    target.date = null;
    target.mTotal = null;
    target.order_state_name = null;
    target.order_products_container = null;
  }
}
