/*
 * Butter Knife binding for FormAmountHolder. It assigns the value field, an EditTextPlus, from the
 * inflated row by id, and unbind clears it, throwing if unbind is called a second time.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.custom_view.EditTextPlus;

public class FormAmountHolder_ViewBinding implements Unbinder {
  private FormAmountHolder target;

  public FormAmountHolder_ViewBinding(FormAmountHolder target, View source) {
    this.target = target;

    // Throws if R.id.value is missing or is not an EditTextPlus.
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", EditTextPlus.class);
  }

  @Override
  public void unbind() {
    FormAmountHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value = null;
  }
}
