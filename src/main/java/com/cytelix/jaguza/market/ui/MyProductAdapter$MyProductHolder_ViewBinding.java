/*
 * Looks up the eight views of one product row, stores them in the holder's fields and clears them
 * again on unbind. ButterKnife.bind in the holder's constructor reaches this class, so the fields
 * are filled before bind() first uses them.
 */
package com.cytelix.jaguza.market.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class MyProductAdapter$MyProductHolder_ViewBinding implements Unbinder {
  private MyProductAdapter.MyProductHolder target;

  public MyProductAdapter$MyProductHolder_ViewBinding(MyProductAdapter.MyProductHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type, so
    // a layout change fails when the holder is built rather than later during binding.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.product_active_status = Utils.findRequiredViewAsType(source, R.id.product_active_status, "field 'product_active_status'", TextView.class);
    target.category_breed = Utils.findRequiredViewAsType(source, R.id.category_breed, "field 'category_breed'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyProductAdapter.MyProductHolder target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.product_active_status = null;
    target.category_breed = null;
    target.description = null;
    target.date = null;
    target.price = null;
    target.quantity = null;
    target.picture = null;
  }
}
