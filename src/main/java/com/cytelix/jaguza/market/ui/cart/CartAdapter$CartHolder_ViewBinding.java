/*
 * Fills a cart row holder's icon, title, address and price fields from the row view, and nulls
 * them again on unbind. Each lookup throws if the id is missing or the view has another type, and
 * a second unbind throws IllegalStateException.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.jaguza.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartAdapter$CartHolder_ViewBinding implements Unbinder {
  private CartAdapter.CartHolder target;

  public CartAdapter$CartHolder_ViewBinding(CartAdapter.CartHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.address, "field 'address'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.price, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    CartAdapter.CartHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call fails the check above.
    this.target = null;

    target.icon = null;
    target.title = null;
    target.address = null;
    target.price = null;
  }
}
