/*
 * Fills the five view fields of a LivestockSimilarAdapter.LivestockSimilarHolder by id under the
 * given row view. If a view is absent or of the wrong type it throws, with the field name in the
 * message. unbind nulls them and drops the target, so a second call throws IllegalStateException.
 * productLayout is left to the holder's own lookup.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class LivestockSimilarAdapter$LivestockSimilarHolder_ViewBinding implements Unbinder {
  private LivestockSimilarAdapter.LivestockSimilarHolder target;

  @UiThread
  public LivestockSimilarAdapter$LivestockSimilarHolder_ViewBinding(
      LivestockSimilarAdapter.LivestockSimilarHolder target, View source) {
    this.target = target;

    // These are the same ids the main list row uses, looked up in the similar-products row layout
    // the holder was inflated from.
    target.livestock_image = Utils.findRequiredViewAsType(source, R.id.livestock_image, "field 'livestock_image'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.priceUsd = Utils.findRequiredViewAsType(source, R.id.price_usd, "field 'priceUsd'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
  }

  @Override
  public void unbind() {
    LivestockSimilarAdapter.LivestockSimilarHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what lets the check above reject a repeated unbind.
    this.target = null;

    target.livestock_image = null;
    target.price = null;
    target.priceUsd = null;
    target.title = null;
    target.quantity = null;
  }
}
