/*
 * Connects ContactHolder's name and number fields to views found in the given item view, and sends
 * clicks on the call view to the holder's onClick. unbind undoes this.
 */
package in.edu.obdanor.field_executive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class ContactHolder_ViewBinding implements Unbinder {
  private ContactHolder target;

  private View callView;

  public ContactHolder_ViewBinding(final ContactHolder target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail at once if the layout lacks one of these ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call, "method 'onClick'");
    callView = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not open the
    // dialer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactHolder target = this.target;
    // target is set to null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.number = null;

    callView.setOnClickListener(null);
    callView = null;
  }
}
