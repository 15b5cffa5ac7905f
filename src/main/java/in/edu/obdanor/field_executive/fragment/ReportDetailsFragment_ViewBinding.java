/*
 * Fills the three bound fields of ReportDetailsFragment from the inflated layout and clears them
 * in unbind. Each lookup throws an exception naming the field if the view is absent or of the
 * wrong type. A second unbind throws because target is dropped first.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class ReportDetailsFragment_ViewBinding implements Unbinder {
    private ReportDetailsFragment target;

    public ReportDetailsFragment_ViewBinding(ReportDetailsFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.totalCollectionAmount = Utils.findRequiredViewAsType(source, R.id.total_collection_amount, "field 'totalCollectionAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment with no reference to these views after unbind.
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.totalCollectionAmount = null;
    }
}
