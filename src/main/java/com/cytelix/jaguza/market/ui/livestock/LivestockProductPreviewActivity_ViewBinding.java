/*
 * Binds the views of LivestockProductPreviewActivity in the ButterKnife style. The constructor
 * looks up fourteen views by id under a root view and stores them straight into the activity's
 * fields. unbind later sets each of those fields back to null. The binding must be built once,
 * after the activity's content view exists, and unbound at most once.
 */
package com.cytelix.jaguza.market.ui.livestock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class LivestockProductPreviewActivity_ViewBinding implements Unbinder {
  private LivestockProductPreviewActivity target;

  @UiThread
  public LivestockProductPreviewActivity_ViewBinding(LivestockProductPreviewActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have been
    // called or the required lookups will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivestockProductPreviewActivity_ViewBinding(LivestockProductPreviewActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong class. The
    // quoted field name is used in that exception's message.
    target.productCommentsRv = Utils.findRequiredViewAsType(source, R.id.product_comments_rv, "field 'productCommentsRv'", RecyclerView.class);
    target.recyclerViewSimilarProducts = Utils.findRequiredViewAsType(source, R.id.recycler_view_similar_products, "field 'recyclerViewSimilarProducts'", RecyclerView.class);
    target.commentPb = Utils.findRequiredViewAsType(source, R.id.product_comment_pb, "field 'commentPb'", ProgressBar.class);
    target.productCommentEmptyHolder = Utils.findRequiredViewAsType(source, R.id.product_comment_empty_holder, "field 'productCommentEmptyHolder'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.product_tool_bar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.edt_quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'edt_quantity'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.slide_image_view = Utils.findRequiredViewAsType(source, R.id.slide_image_view, "field 'slide_image_view'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.slide_image_viewpager, "field 'viewPager'", ViewPager.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.dots_layout, "field 'dotsLayout'", LinearLayout.class);
    target.itemQuantityTxt = Utils.findRequiredViewAsType(source, R.id.item_quantity_value, "field 'itemQuantityTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivestockProductPreviewActivity target = this.target;
    // A second call to unbind reaches this line with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the binding stops holding the activity even
    // while it is releasing its views.
    this.target = null;

    // Setting the fields to null stops the activity from keeping references to its views after
    // unbinding.
    target.productCommentsRv = null;
    target.recyclerViewSimilarProducts = null;
    target.commentPb = null;
    target.productCommentEmptyHolder = null;
    target.toolbar = null;
    target.title = null;
    target.description = null;
    target.price = null;
    target.edt_quantity = null;
    target.address = null;
    target.slide_image_view = null;
    target.viewPager = null;
    target.dotsLayout = null;
    target.itemQuantityTxt = null;
  }
}
