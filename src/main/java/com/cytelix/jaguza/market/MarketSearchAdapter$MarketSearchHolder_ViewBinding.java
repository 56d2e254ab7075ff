/*
 * Fills the five view fields of a MarketSearchAdapter row holder from that row's view, and nulls
 * them again on unbind. The holder's constructor reaches this class through ButterKnife.bind.
 * Every field must therefore exist in the row layout with the matching id and type, or binding
 * throws and names the field.
 */
package com.cytelix.jaguza.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.jaguza.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MarketSearchAdapter$MarketSearchHolder_ViewBinding implements Unbinder {
  private MarketSearchAdapter.MarketSearchHolder target;

  public MarketSearchAdapter$MarketSearchHolder_ViewBinding(MarketSearchAdapter.MarketSearchHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.address, "field 'address'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.price, "field 'price'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, com.cytelix.jaguza.R.id.quantity, "field 'quantity'", TextView.class);
  }

  @Override
  public void unbind() {
    MarketSearchAdapter.MarketSearchHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.address = null;
    target.price = null;
    target.quantity = null;
  }
}
