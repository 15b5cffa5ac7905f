/*
 * Butter Knife binding for ReportFragmentOld. The constructor looks up the swipe layout, list and
 * total text by id in the inflated view and stores them in the fragment's fields, and unbind sets
 * those fields back to null.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class ReportFragmentOld_ViewBinding implements Unbinder {
  private ReportFragmentOld target;

  public ReportFragmentOld_ViewBinding(ReportFragmentOld target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // requested class, so the layout must contain all three.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.totalCollectionAmount = Utils.findRequiredViewAsType(source, R.id.total_collection_amount, "field 'totalCollectionAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportFragmentOld target = this.target;
    // unbind works once; target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.totalCollectionAmount = null;
  }
}
