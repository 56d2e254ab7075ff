/*
 * Fills the fragment's five view fields with views found by id under the given root, and clears
 * them again on unbind. The constructor throws if an id is absent or its view has another type,
 * and the message names the field.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class AllLiveStockProductsFragment_ViewBinding implements Unbinder {
  private AllLiveStockProductsFragment target;

  @UiThread
  public AllLiveStockProductsFragment_ViewBinding(AllLiveStockProductsFragment target,
      View source) {
    this.target = target;

    target.allProductsRv = Utils.findRequiredViewAsType(source, R.id.all_livestock_products_rv, "field 'allProductsRv'", RecyclerView.class);
    target.allLivestockPb = Utils.findRequiredViewAsType(source, R.id.all_livestock_pdts_pb, "field 'allLivestockPb'", ProgressBar.class);
    target.number_of_results = Utils.findRequiredViewAsType(source, R.id.number_of_results, "field 'number_of_results'", TextView.class);
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  public void unbind() {
    AllLiveStockProductsFragment target = this.target;
    // A second call throws, which is why the fragment sets its Unbinder to null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be released while the fragment instance
    // lives on.
    target.allProductsRv = null;
    target.allLivestockPb = null;
    target.number_of_results = null;
    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
