/*
 * Shows a form row whose value is chosen from the form's selectItems in a list dialog. bind stores
 * the position, the Form and the adapter, then shows the label, value text and error. onClick
 * shows a Toast when there are no items, and otherwise lists each item's valueText under the
 * form's keyText. onItemSelected copies the chosen item's value, valueText and value text prefix
 * into the form and refreshes the shown text. It calls the adapter's onFormChanged only when the
 * value differs from the previous one.
 */
package in.edu.obdanor.field_executive.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class FormSelectHolder extends BindingHolder {

    @BindView(R.id.keyText)
    TextView keyText;
    @BindView(R.id.value)
    TextView value;

    Context context;
    Form form;

    int position = -1;
    FormRowAdapter listener;

    public static FormSelectHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FormSelectHolder(inflater.inflate(R.layout.row_form_select, parent, false));
    }

    @Override
    public void bind(int position, List itemList, RecyclerView.Adapter listener) {
        this.position = position;
        form = ((Row) itemList.get(position)).form;
        this.listener = (FormRowAdapter)listener;
        keyText.setText(form.keyText);
        value.setText(form.valueText);
        value.setError(form.error);
    }

    public FormSelectHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.item_select)
    void onClick(View view) {
        // A null list and an empty list both end here, so the dialog never opens with no entries.
        if (form.selectItems == null || form.selectItems.size() == 0) {
            Toast.makeText(context, "No data to select", Toast.LENGTH_SHORT).show();
            return;
        }
        // Entries keep selectItems order, so the index the dialog passes as which selects the same
        // item in onItemSelected.
        String [] list = new String[form.selectItems.size()];
        for (int i = 0; i < form.selectItems.size(); i++) {
            list[i] = form.selectItems.get(i).valueText;
        }
        new AlertDialog.Builder(context)
                .setTitle(form.keyText)
                .setItems(list, this::onItemSelected)
                .show();
    }

    private void onItemSelected(DialogInterface dialogInterface, int which) {
        // This is computed before form.value is overwritten. Re-picking the item already chosen
        // leaves changed false, so the adapter is not notified.
        boolean changed = !form.selectItems.get(which).value.equals(form.value);
        form.value = form.selectItems.get(which).value;
        form.valueText = form.selectItems.get(which).valueText;
        form.valueTextPrefix = form.selectItems.get(which).getValueTextPrefix();
        value.setText(form.valueText);
        if (changed)
            listener.onFormChanged(position, form);
    }

}
