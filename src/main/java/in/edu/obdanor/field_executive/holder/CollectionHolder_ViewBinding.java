/*
 * Butter Knife binding for CollectionHolder. It assigns date, amount, donor and number text views
 * by id and sends clicks on the root view to the holder's onClick. unbind clears those fields and
 * removes the click listener.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class CollectionHolder_ViewBinding implements Unbinder {
  private CollectionHolder target;

  private View rootView;

  public CollectionHolder_ViewBinding(final CollectionHolder target, View source) {
    this.target = target;

    View view;
    // Every lookup here throws if its id is missing or of the wrong view type, so
    // list_item_collection must have all four.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.donor = Utils.findRequiredViewAsType(source, R.id.donor, "field 'donor'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    // The root view has no holder field and is kept only so its listener can be removed in unbind.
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
    CollectionHolder target = this.target;
    // Second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.amount = null;
    target.donor = null;
    target.number = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
