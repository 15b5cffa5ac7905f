/*
 * Butter Knife binding for ReportFragment. It assigns the swipe layout, list and total text found
 * by id in the source view to the fragment's fields, and unbind sets them back to null.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing any
    // of the three fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.totalCollectionAmount = Utils.findRequiredViewAsType(source, R.id.total_collection_amount, "field 'totalCollectionAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportFragment target = this.target;
    // Only one unbind is allowed; a repeat call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.totalCollectionAmount = null;
  }
}
