/*
 * Connects a FormDateHolder to its row layout. The constructor looks up the required value text
 * view and stores it in the holder. It also wires clicks on the open view to the holder's onClick
 * through a debouncing listener. unbind undoes both, clearing the holder field and the click
 * listener, and throws IllegalStateException if the bindings were already cleared.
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

public class FormDateHolder_ViewBinding implements Unbinder {
  private FormDateHolder target;

  private View openView;

  @UiThread
  public FormDateHolder_ViewBinding(final FormDateHolder target, View source) {
    this.target = target;

    View view;
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open, "method 'onClick'");
    openView = view;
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
    FormDateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above instead of
    // clearing twice.
    this.target = null;

    target.value = null;

    openView.setOnClickListener(null);
    openView = null;
  }
}
