/*
 * Shows a form row with a label and a value, and forwards taps on its open_picker view to the
 * adapter passed into bind, cast to FormRowAdapter. bind records the position, the row's Form and
 * that adapter, then shows keyText, valueText and error. onClick only hands the position and the
 * tapped view to onItemClick, so the adapter decides what happens next.
 */
package in.edu.obdanor.field_executive.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;
import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class FormPickerHolder extends BindingHolder {

    @BindView(R.id.keyText)
    TextView keyText;
    @BindView(R.id.value)
    TextView value;

    Context context;
    Form form;

    /**
     * Holds -1 until the first bind, then the position of the row last bound, which onClick
     * reports to the adapter.
     */
    int position = -1;
    FormRowAdapter listener;

    public static FormPickerHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FormPickerHolder(inflater.inflate(R.layout.row_form_picker, parent, false));
    }

    @Override
    public void bind(int position, List itemList, RecyclerView.Adapter listener) {
        this.position = position;
        form = ((Row) itemList.get(position)).form;
        // The cast throws ClassCastException if this holder is bound by an adapter that is not a
        // FormRowAdapter.
        this.listener = (FormRowAdapter)listener;
        keyText.setText(form.keyText);
        value.setText(form.valueText);
        value.setError(form.error);
    }

    public FormPickerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.open_picker)
    void onClick(View view) {
        listener.onItemClick(position, view);
    }

}
