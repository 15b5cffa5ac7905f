/*
 * Wires BoxFilterFragment to its layout with ButterKnife: the constructor finds each required view
 * in source, stores the five location views as TextView fields on the target, and gives all seven
 * views a debouncing click listener that calls onViewClicked with the clicked view, so the
 * fragment tells them apart by id. unbind reverses this, and may run only once after construction.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class BoxFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind call is detected.
   */
  private BoxFilterFragment target;

  /**
   * Each View field keeps a view that got a listener, so unbind can remove it without looking the
   * view up again.
   */
  private View applyView;

  private View clearView;

  private View stateView;

  private View districtView;

  private View talukView;

  private View panchayathView;

  private View mahalluView;

  public BoxFilterFragment_ViewBinding(final BoxFilterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when tv_state is absent from source, naming this field and method in
    // the message, so binding stops at the first missing id.
    view = Utils.findRequiredView(source, R.id.tv_state, "field 'tvState' and method 'onViewClicked'");
    // castView checks the found view is a TextView before it is stored on the fragment.
    target.tvState = Utils.castView(view, R.id.tv_state, "field 'tvState'", TextView.class);
    stateView = view;
    // The debouncing listener drops a click that follows another before it resets, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_district, "field 'tvDistrict' and method 'onViewClicked'");
    target.tvDistrict = Utils.castView(view, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    districtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_taluk, "field 'tvTaluk' and method 'onViewClicked'");
    target.tvTaluk = Utils.castView(view, R.id.tv_taluk, "field 'tvTaluk'", TextView.class);
    talukView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_panchayath, "field 'tvPanchayath' and method 'onViewClicked'");
    target.tvPanchayath = Utils.castView(view, R.id.tv_panchayath, "field 'tvPanchayath'", TextView.class);
    panchayathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mahallu, "field 'tvMahallu' and method 'onViewClicked'");
    target.tvMahallu = Utils.castView(view, R.id.tv_mahallu, "field 'tvMahallu'", TextView.class);
    mahalluView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // clear and apply are bound only for their clicks; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.clear, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply, "method 'onViewClicked'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BoxFilterFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are gone.
    target.tvState = null;
    target.tvDistrict = null;
    target.tvTaluk = null;
    target.tvPanchayath = null;
    target.tvMahallu = null;

    // Removing each listener drops the view's reference to the fragment through the click
    // callback.
    stateView.setOnClickListener(null);
    stateView = null;
    districtView.setOnClickListener(null);
    districtView = null;
    talukView.setOnClickListener(null);
    talukView = null;
    panchayathView.setOnClickListener(null);
    panchayathView = null;
    mahalluView.setOnClickListener(null);
    mahalluView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
