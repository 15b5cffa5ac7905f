/*
 * Connects a ChooseBoxFragment to its inflated layout. The constructor looks up the swipe layout,
 * list, add button and blank message by id, stores each in the fragment's fields, and sends
 * add-button clicks to the fragment's onClick through a debouncing listener. unbind reverses this
 * once, clearing the fields and that listener.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class ChooseBoxFragment_ViewBinding implements Unbinder {
  private ChooseBoxFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View addView;

  public ChooseBoxFragment_ViewBinding(final ChooseBoxFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", FloatingActionButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.blankMessage = Utils.findRequiredViewAsType(source, R.id.blank_message, "field 'blankMessage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseBoxFragment target = this.target;
    // A second call finds target already null and throws, so unbind may be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.add = null;
    target.blankMessage = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
