/*
 * Connects a KeyValueHolder to its row layout. It stores the required txt_key view as the holder's
 * key field and the value view as its value field. unbind nulls both once, and a second call
 * throws IllegalStateException.
 */
package in.edu.obdanor.field_executive.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class KeyValueHolder_ViewBinding implements Unbinder {
  private KeyValueHolder target;

  @UiThread
  public KeyValueHolder_ViewBinding(KeyValueHolder target, View source) {
    this.target = target;

    target.key = Utils.findRequiredViewAsType(source, R.id.txt_key, "field 'key'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyValueHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.key = null;
    target.value = null;
  }
}
