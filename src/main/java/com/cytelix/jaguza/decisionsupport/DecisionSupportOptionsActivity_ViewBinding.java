/*
 * Connects the options activity's connection-error layout and retry button to its fields and nulls
 * them on unbind; the one-argument constructor searches the window's decor view, and either
 * missing id makes ButterKnife throw.
 */
package com.cytelix.jaguza.decisionsupport;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DecisionSupportOptionsActivity_ViewBinding implements Unbinder {
  private DecisionSupportOptionsActivity target;

  @UiThread
  public DecisionSupportOptionsActivity_ViewBinding(DecisionSupportOptionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DecisionSupportOptionsActivity_ViewBinding(DecisionSupportOptionsActivity target,
      View source) {
    this.target = target;

    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecisionSupportOptionsActivity target = this.target;
    // Each binding can be cleared once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
