/*
 * Connects DonationsFragment's swipeRefreshLayout, recyclerView and add fields to views in the
 * inflated layout, and routes taps on the fab view to the fragment's onClick. The constructor
 * looks up each view by id and fails if one is missing. unbind clears the fields and the listener,
 * and it may run only once.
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

public class DonationsFragment_ViewBinding implements Unbinder {
  private DonationsFragment target;

  private View addView;

  public DonationsFragment_ViewBinding(final DonationsFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The fab view is also kept in addView, so that unbind can remove its listener after the
    // target's field has been set to null.
    view = Utils.findRequiredView(source, R.id.fab, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.fab, "field 'add'", FloatingActionButton.class);
    addView = view;
    // Taps go through DebouncingOnClickListener, which holds back repeat taps in quick succession
    // before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DonationsFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.add = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
