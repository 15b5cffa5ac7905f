/*
 * Binds the fragment's annotated fields to views in its inflated layout and sends fab clicks to
 * the fragment's onClick; the fragment starts this through ButterKnife.bind in onCreateView.
 * unbind reverses it.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class BoxCollectionAddEditFragment_ViewBinding implements Unbinder {
    private BoxCollectionAddEditFragment target;
    private View fabView;
    @UiThread
    public BoxCollectionAddEditFragment_ViewBinding(final BoxCollectionAddEditFragment target, View source) {
        this.target = target;
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        // The fab is looked up once as a plain View, used for both the field and the click
        // listener, and kept in fabView so unbind can detach that listener.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // ButterKnife's debouncing listener, which drops clicks that follow too closely on one
        // another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }
    /**
     * Can be called only once; a second call throws IllegalStateException. It clears the bound
     * fields and removes the fab listener.
     */
    @Override
    public void unbind() {
        BoxCollectionAddEditFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.swipeRefreshLayout = null;
            target.recyclerView = null;
            target.fab = null;
            this.fabView.setOnClickListener(null);
            this.fabView = null;
        }
    }
}
