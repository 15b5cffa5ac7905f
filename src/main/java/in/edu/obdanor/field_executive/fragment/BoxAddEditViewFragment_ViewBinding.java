/*
 * Finds the swipe refresh layout, recycler view and floating button in the fragment's root view
 * and assigns them to its fields. Clicks on the button are sent to the fragment's onClick through
 * a listener that ignores rapid repeated taps, so one press normally starts only one validation
 * and save. unbind clears the three fields and removes the listener. It may be called only once,
 * because the stored target is set to null on the first call and a second call throws.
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

public class BoxAddEditViewFragment_ViewBinding implements Unbinder {
  private BoxAddEditViewFragment target;

  private View fabView;

  public BoxAddEditViewFragment_ViewBinding(final BoxAddEditViewFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The button is looked up once as a plain View for the listener, then cast to
    // FloatingActionButton for the field.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BoxAddEditViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.fab = null;

    // Removing the listener means the button no longer holds a reference to the fragment after
    // unbinding.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
