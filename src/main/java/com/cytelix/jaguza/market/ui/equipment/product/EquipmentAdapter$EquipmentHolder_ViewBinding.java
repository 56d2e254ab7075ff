/*
 * Binds the equipment row holder's quantity, price, USD price, title, category and picture views
 * by id, and nulls them on unbind. Calling unbind twice throws.
 */
package com.cytelix.jaguza.market.ui.equipment.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class EquipmentAdapter$EquipmentHolder_ViewBinding implements Unbinder {
  private EquipmentAdapter.EquipmentHolder target;

  @UiThread
  public EquipmentAdapter$EquipmentHolder_ViewBinding(EquipmentAdapter.EquipmentHolder target,
      View source) {
    this.target = target;

    // A row layout missing any of these ids, or holding another view type there, makes
    // construction fail with an error naming the field.
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.priceUsd = Utils.findRequiredViewAsType(source, R.id.price_usd, "field 'priceUsd'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentAdapter.EquipmentHolder target = this.target;
    // Nulling the target first makes the binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quantity = null;
    target.price = null;
    target.priceUsd = null;
    target.title = null;
    target.category = null;
    target.picture = null;
  }
}
