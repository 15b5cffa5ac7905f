/*
 * Connects EndOrTransferBoxFragment's swipeRefreshLayout, recyclerView and fab fields to views in
 * the inflated layout, and routes taps on the fab view to the fragment's onClick. The constructor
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

public class EndOrTransferBoxFragment_ViewBinding implements Unbinder {
  private EndOrTransferBoxFragment target;

  private View fabView;

  public EndOrTransferBoxFragment_ViewBinding(final EndOrTransferBoxFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The same fab view fills the field and receives the click listener; it is kept in fabView so
    // that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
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
    EndOrTransferBoxFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
