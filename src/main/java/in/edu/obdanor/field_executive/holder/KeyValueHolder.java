/*
 * Shows a read-only row with a key and a value. bind copies the row Form's key and value fields
 * into two text views. Nothing is written back to the form.
 */
package in.edu.obdanor.field_executive.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class KeyValueHolder extends BindingHolder {

    @BindView(R.id.txt_key)
    TextView key;
    @BindView(R.id.value)
    TextView value;

    Context context;
    Form form;

    public static KeyValueHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new KeyValueHolder(inflater.inflate(R.layout.row_text_key_value, parent, false));
    }

    @Override
    public void bind(int position, List itemList, RecyclerView.Adapter listener) {
        form = ((Row) itemList.get(position)).form;
        // Uses the raw key and value fields, not keyText and valueText as the form rows do, so
        // this row shows the stored value rather than its display text.
        key.setText(form.key);
        value.setText(form.value);
    }

    public KeyValueHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

}
