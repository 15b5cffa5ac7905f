/*
 * Binds the three views of ProfileFragment from the inflated layout into its fields, and unbind
 * clears them again. findRequiredViewAsType throws an exception naming the field when a view is
 * missing or of another type.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // Unbind works once: it drops target first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.save = null;
    }
}
