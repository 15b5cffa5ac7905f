/*
 * Connects a ChooseEndedBoxFragment to its inflated layout. The constructor looks up the swipe
 * layout, list, add button and blank message by id and stores them in the fragment's fields.
 * unbind clears those fields again. No click listener is attached to the add button here.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class ChooseEndedBoxFragment_ViewBinding implements Unbinder {
  private ChooseEndedBoxFragment target;

  public ChooseEndedBoxFragment_ViewBinding(ChooseEndedBoxFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", FloatingActionButton.class);
    target.blankMessage = Utils.findRequiredViewAsType(source, R.id.blank_message, "field 'blankMessage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseEndedBoxFragment target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.add = null;
    target.blankMessage = null;
  }
}
