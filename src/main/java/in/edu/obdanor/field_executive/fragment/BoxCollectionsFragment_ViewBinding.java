/*
 * Binds BoxCollectionsFragment's views. The constructor finds the swipe layout, the recycler view
 * and the add button in the source view and stores them in the fragment's fields. It routes
 * add-button clicks to the fragment's onClick. unbind clears those fields and the click listener;
 * it can run only once.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.edu.obdanor.field_executive.R;

public class BoxCollectionsFragment_ViewBinding implements Unbinder {
  private BoxCollectionsFragment target;

  private View addView;

  @UiThread
  public BoxCollectionsFragment_ViewBinding(final BoxCollectionsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", FloatingActionButton.class);
    addView = view;
    // DebouncingOnClickListener forwards one click and drops rapid repeats, so a double tap does
    // not open the add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    BoxCollectionsFragment target = this.target;
    // `target` is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.add = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
