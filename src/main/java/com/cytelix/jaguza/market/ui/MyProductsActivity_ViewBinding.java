/*
 * Fills the activity's five bound view fields from its layout and clears them on unbind; the
 * one-argument constructor searches the window's decor view.
 */
package com.cytelix.jaguza.market.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class MyProductsActivity_ViewBinding implements Unbinder {
  private MyProductsActivity target;

  public MyProductsActivity_ViewBinding(MyProductsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyProductsActivity_ViewBinding(MyProductsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the content view
    // must already be set when binding runs.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_product_tool_bar, "field 'toolbar'", Toolbar.class);
    target.myProductRv = Utils.findRequiredViewAsType(source, R.id.my_products_rv, "field 'myProductRv'", RecyclerView.class);
    target.emptyHolder = Utils.findRequiredViewAsType(source, R.id.my_products_empty_holder, "field 'emptyHolder'", LinearLayout.class);
    target.noOfProducts = Utils.findRequiredViewAsType(source, R.id.number_of_uploaded_products, "field 'noOfProducts'", TextView.class);
    target.myProductsPb = Utils.findRequiredViewAsType(source, R.id.my_products_pb, "field 'myProductsPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MyProductsActivity target = this.target;
    // Unbinding twice throws rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.myProductRv = null;
    target.emptyHolder = null;
    target.noOfProducts = null;
    target.myProductsPb = null;
  }
}
