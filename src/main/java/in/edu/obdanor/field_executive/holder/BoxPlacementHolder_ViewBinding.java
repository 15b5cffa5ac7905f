/*
 * Butter Knife binding for BoxPlacementHolder. It assigns the four text views and the more icon,
 * and routes clicks on the more icon and the root view to the holder's onClick. unbind clears the
 * fields and detaches both click listeners.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class BoxPlacementHolder_ViewBinding implements Unbinder {
  private BoxPlacementHolder target;

  /**
   * The views that carry click listeners are kept here so unbind can detach the listeners.
   */
  private View moreView;

  private View rootView;

  public BoxPlacementHolder_ViewBinding(final BoxPlacementHolder target, View source) {
    this.target = target;

    View view;
    target.boxNo = Utils.findRequiredViewAsType(source, R.id.box_no, "field 'boxNo'", TextView.class);
    target.lastTransactionDate = Utils.findRequiredViewAsType(source, R.id.last_transaction_date, "field 'lastTransactionDate'", TextView.class);
    target.donor = Utils.findRequiredViewAsType(source, R.id.donor, "field 'donor'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    // The more icon is both a field and a click target, so it is found untyped first and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", ImageView.class);
    moreView = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The root view has no field and exists only as a click target, so it is found but never cast.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BoxPlacementHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxNo = null;
    target.lastTransactionDate = null;
    target.donor = null;
    target.place = null;
    target.more = null;

    // Removing the listeners drops their references to the holder before the view references are
    // cleared.
    moreView.setOnClickListener(null);
    moreView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
