/*
 * Connects a FormTextHolder to its row layout by storing the required keyText view and the
 * EditTextPlus value view in the holder. No click wiring exists here. unbind nulls both fields
 * once, and throws IllegalStateException if called again.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.custom_view.EditTextPlus;

public class FormTextHolder_ViewBinding implements Unbinder {
  private FormTextHolder target;

  @UiThread
  public FormTextHolder_ViewBinding(FormTextHolder target, View source) {
    this.target = target;

    target.keyText = Utils.findRequiredViewAsType(source, R.id.keyText, "field 'keyText'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", EditTextPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyText = null;
    target.value = null;
  }
}
