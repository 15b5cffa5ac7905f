/*
 * Binds the ReportFilterFragment fields from the inflated layout and routes clicks on the from
 * date, to date, submit and reset views to its onViewClicked. Each clickable view is kept in a
 * private field so unbind can detach its listener. unbind nulls the fragment's fields and the kept
 * views, and it throws if called twice.
 */
package in.edu.obdanor.field_executive.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.edu.obdanor.field_executive.R;

public class ReportFilterFragment_ViewBinding implements Unbinder {
    private ReportFilterFragment target;

    /**
     * These are kept only so unbind can remove the listeners. reset has no fragment field, so
     * resetView is its only reference here.
     */
    private View dateFromView;
    private View dateToView;
    private View submitView;
    private View resetView;

    /**
     * target is final so the anonymous listeners below can capture it.
     */
    public ReportFilterFragment_ViewBinding(final ReportFilterFragment target, View source) {
        this.target = target;

        View view;
        // The view is looked up and cast in two steps because the same view serves both the field
        // and the click listener. A missing view or a wrong type throws.
        view = Utils.findRequiredView(source, R.id.date_from, "field 'dateFrom' and method 'onViewClicked'");
        target.dateFrom = Utils.castView(view, R.id.date_from, "field 'dateFrom'", TextView.class);
        dateFromView = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.date_to, "field 'dateTo' and method 'onViewClicked'");
        target.dateTo = Utils.castView(view, R.id.date_to, "field 'dateTo'", TextView.class);
        dateToView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // bookNo has no click handler, so a single typed lookup is enough.
        target.bookNo = Utils.findRequiredViewAsType(source, R.id.book_no, "field 'bookNo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ReportFilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateFrom = null;
        target.dateTo = null;
        target.bookNo = null;
        target.submit = null;

        // Detaching the listeners stops the views from calling back into the fragment after
        // unbind.
        dateFromView.setOnClickListener(null);
        dateFromView = null;
        dateToView.setOnClickListener(null);
        dateToView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
