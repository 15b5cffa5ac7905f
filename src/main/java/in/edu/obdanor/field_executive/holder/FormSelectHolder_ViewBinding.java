/*
 * Connects a FormSelectHolder to its row layout. The constructor stores the required keyText and
 * value text views in the holder. It also routes clicks on the item_select view to the holder's
 * onClick through a debouncing listener, which drops rapid repeat taps. unbind clears both holder
 * fields and the click listener, and a second unbind throws IllegalStateException.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class FormSelectHolder_ViewBinding implements Unbinder {
  private FormSelectHolder target;

  private View itemSelectView;

  @UiThread
  public FormSelectHolder_ViewBinding(final FormSelectHolder target, View source) {
    this.target = target;

    View view;
    target.keyText = Utils.findRequiredViewAsType(source, R.id.keyText, "field 'keyText'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_select, "method 'onClick'");
    itemSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormSelectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyText = null;
    target.value = null;

    // Removing the listener stops taps arriving after unbind from reaching the holder, whose
    // fields are now null.
    itemSelectView.setOnClickListener(null);
    itemSelectView = null;
  }
}
