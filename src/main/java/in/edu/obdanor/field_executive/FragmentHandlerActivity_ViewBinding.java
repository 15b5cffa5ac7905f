/*
 * Links FragmentHandlerActivity's toolbar field to the R.id.toolbar view in a given view tree.
 * unbind clears it again.
 */
package in.edu.obdanor.field_executive;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentHandlerActivity_ViewBinding implements Unbinder {
  private FragmentHandlerActivity target;

  public FragmentHandlerActivity_ViewBinding(FragmentHandlerActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the view is absent or not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FragmentHandlerActivity target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
