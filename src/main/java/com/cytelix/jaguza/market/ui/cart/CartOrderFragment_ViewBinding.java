/*
 * Looks up the cart order page's list, checkout button, call button, empty-cart panel and total
 * text under the given root, and stores them in the fragment's fields. unbind nulls them, so the
 * fragment holds no views after its view is gone. Each lookup throws when an id is missing or the
 * view has another type, and unbind throws if called twice.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class CartOrderFragment_ViewBinding implements Unbinder {
  private CartOrderFragment target;

  public CartOrderFragment_ViewBinding(CartOrderFragment target, View source) {
    this.target = target;

    target.cartOrderRv = Utils.findRequiredViewAsType(source, R.id.cart_order_rv, "field 'cartOrderRv'", RecyclerView.class);
    target.checkOutBtn = Utils.findRequiredViewAsType(source, R.id.check_out_button, "field 'checkOutBtn'", Button.class);
    target.callToOrder = Utils.findRequiredViewAsType(source, R.id.call_to_order, "field 'callToOrder'", ImageButton.class);
    target.emptyCart = Utils.findRequiredViewAsType(source, R.id.empty_cart, "field 'emptyCart'", LinearLayout.class);
    target.totalCartCost = Utils.findRequiredViewAsType(source, R.id.totalCartCost, "field 'totalCartCost'", TextView.class);
  }

  @Override
  public void unbind() {
    CartOrderFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartOrderRv = null;
    target.checkOutBtn = null;
    target.callToOrder = null;
    target.emptyCart = null;
    target.totalCartCost = null;
  }
}
