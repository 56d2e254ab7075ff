/*
 * Binds the views of the product-posting screen to the activity's fields and connects two buttons
 * to its methods, then undoes all of it on unbind. The constructor looks up each view by id under
 * a root view and fails if one is missing or has the wrong type. The two clicked views are kept in
 * fields so that unbind can detach their listeners. unbind must run once, after the constructor; a
 * second call throws.
 */
package com.cytelix.jaguza.market.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class PostMarketProductActivity_ViewBinding implements Unbinder {
  private PostMarketProductActivity target;

  private View view7f0a02ae;

  private View view7f0a02ca;

  /**
   * When only the activity is given, lookups start from its window's decor view, so the content
   * view must already be set when this runs.
   */
  public PostMarketProductActivity_ViewBinding(PostMarketProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostMarketProductActivity_ViewBinding(PostMarketProductActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view is not of the given class, each findRequiredViewAsType
    // throws, and the quoted field name appears in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.sell_product_tool_bar, "field 'toolbar'", Toolbar.class);
    target.rv_picked_picture = Utils.findRequiredViewAsType(source, R.id.rv_picked_picture, "field 'rv_picked_picture'", RecyclerView.class);
    target.product_name = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'product_name'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", EditText.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", EditText.class);
    target.spinnerAnimalNames = Utils.findRequiredViewAsType(source, R.id.spinnerAnimalNames, "field 'spinnerAnimalNames'", Spinner.class);
    target.spinnerAnimalBreeds = Utils.findRequiredViewAsType(source, R.id.spinnerBreeds, "field 'spinnerAnimalBreeds'", Spinner.class);
    target.spinnerCurrency = Utils.findRequiredViewAsType(source, R.id.spinner_currency, "field 'spinnerCurrency'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_add_picture, "method 'btnAddPicture'");
    view7f0a02ae = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap calls btnAddPicture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAddPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'btnSubmit'");
    view7f0a02ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    PostMarketProductActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv_picked_picture = null;
    target.product_name = null;
    target.description = null;
    target.price = null;
    target.quantity = null;
    target.spinnerAnimalNames = null;
    target.spinnerAnimalBreeds = null;
    target.spinnerCurrency = null;

    // Removing the listeners drops the references that the views hold, through the anonymous
    // classes, to the activity.
    view7f0a02ae.setOnClickListener(null);
    view7f0a02ae = null;
    view7f0a02ca.setOnClickListener(null);
    view7f0a02ca = null;
  }
}
