/*
 * Connects a FormPickerHolder to its row layout. The constructor stores the required keyText and
 * value text views in the holder. It also sends clicks on the open_picker view to the holder's
 * onClick through a debouncing listener. unbind clears both holder fields and the click listener,
 * and a second unbind throws IllegalStateException.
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

public class FormPickerHolder_ViewBinding implements Unbinder {
  private FormPickerHolder target;

  private View openPickerView;

  @UiThread
  public FormPickerHolder_ViewBinding(final FormPickerHolder target, View source) {
    this.target = target;

    View view;
    target.keyText = Utils.findRequiredViewAsType(source, R.id.keyText, "field 'keyText'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    // Required lookups throw when the layout lacks the id, so a layout without open_picker fails
    // while the holder is being built rather than on the first tap.
    view = Utils.findRequiredView(source, R.id.open_picker, "method 'onClick'");
    openPickerView = view;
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
    FormPickerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyText = null;
    target.value = null;

    openPickerView.setOnClickListener(null);
    openPickerView = null;
  }
}
