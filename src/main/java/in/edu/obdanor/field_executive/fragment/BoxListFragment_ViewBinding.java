/*
 * Connects BoxListFragment's annotated fields to the views in its layout and its onClick method to
 * the add button, then undoes both in unbind. Each lookup throws when the id is missing or the
 * view has the wrong type, so once the constructor returns all four fields are set. unbind may run
 * only once; it nulls the fields and removes the add button's listener so the view no longer
 * refers to the fragment.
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

public class BoxListFragment_ViewBinding implements Unbinder {
  private BoxListFragment target;

  private View addView;

  public BoxListFragment_ViewBinding(final BoxListFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", FloatingActionButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.blankMessage = Utils.findRequiredViewAsType(source, R.id.blank_message, "field 'blankMessage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BoxListFragment target = this.target;
    // A second unbind finds target already null and throws.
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
