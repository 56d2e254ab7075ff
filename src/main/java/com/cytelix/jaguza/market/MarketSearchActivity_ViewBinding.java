/*
 * Connects MarketSearchActivity's view fields to the views in its layout and clears them again.
 * The one-argument constructor searches the activity's window, and the two-argument one searches a
 * given root view. Each field is looked up by id and cast to its declared type. A missing or
 * mismatched view fails at binding time with the field name in the error. unbind nulls the same
 * six fields.
 */
package com.cytelix.jaguza.market;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class MarketSearchActivity_ViewBinding implements Unbinder {
  private MarketSearchActivity target;

  public MarketSearchActivity_ViewBinding(MarketSearchActivity target) {
    // The decor view is the window's root, so it contains everything set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public MarketSearchActivity_ViewBinding(MarketSearchActivity target, View source) {
    this.target = target;

    target.number_of_results = Utils.findRequiredViewAsType(source, R.id.number_of_results, "field 'number_of_results'", TextView.class);
    target.marketSearchRv = Utils.findRequiredViewAsType(source, R.id.market_search_rv, "field 'marketSearchRv'", RecyclerView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MarketSearchActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number_of_results = null;
    target.marketSearchRv = null;
    target.searchEditText = null;
    target.progressBar = null;
    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
