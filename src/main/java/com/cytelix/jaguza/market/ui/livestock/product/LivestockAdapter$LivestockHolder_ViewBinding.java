/*
 * Fills the five view fields of a LivestockAdapter.LivestockHolder by id, throwing with the field
 * name in the message if a view is absent or of another type. unbind nulls them and drops the
 * target. productLayout is not among them, because the holder looks it up itself.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class LivestockAdapter$LivestockHolder_ViewBinding implements Unbinder {
  private LivestockAdapter.LivestockHolder target;

  @UiThread
  public LivestockAdapter$LivestockHolder_ViewBinding(LivestockAdapter.LivestockHolder target,
      View source) {
    this.target = target;

    target.livestock_image = Utils.findRequiredViewAsType(source, R.id.livestock_image, "field 'livestock_image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.priceUsd = Utils.findRequiredViewAsType(source, R.id.price_usd, "field 'priceUsd'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
  }

  @Override
  public void unbind() {
    LivestockAdapter.LivestockHolder target = this.target;
    // The target is cleared before the fields, so this check makes any repeat call throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.livestock_image = null;
    target.title = null;
    target.price = null;
    target.priceUsd = null;
    target.quantity = null;
  }
}
