/*
 * Butter Knife binding for DailyCollectionHolder. It assigns the date and amount text views and
 * attaches a debouncing click listener on the root view that calls the holder's onClick. unbind
 * clears the fields and removes that listener.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class DailyCollectionHolder_ViewBinding implements Unbinder {
  private DailyCollectionHolder target;

  private View rootView;

  public DailyCollectionHolder_ViewBinding(final DailyCollectionHolder target, View source) {
    this.target = target;

    View view;
    // Missing ids or a wrong view type make these lookups throw.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // Root is held only in this binding, for removing its listener later.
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
    DailyCollectionHolder target = this.target;
    // After the first unbind, target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.amount = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
