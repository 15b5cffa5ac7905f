/*
 * Fills DonationAddEditFragment's three view fields from an inflated layout and sends FAB clicks
 * to its onClick; unbind undoes both. Each lookup requires its id to be present with the given
 * type. The click listener is a ButterKnife DebouncingOnClickListener, which suppresses rapid
 * repeated clicks.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class DonationAddEditFragment_ViewBinding implements Unbinder {
    private DonationAddEditFragment target;

    /**
     * Holds the FAB so unbind can detach its listener even after the fragment's field is nulled.
     */
    private View fabView;

    public DonationAddEditFragment_ViewBinding(DonationAddEditFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view;
        // One lookup serves both the fab field and the click listener.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        DonationAddEditFragment target = this.target;
        // Guards against a second unbind; nulling target next makes every later call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.fab = null;

        // Removing the listener drops the view's reference back to the fragment.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
