/*
 * Edits the amount of one form row and keeps the bound Form in sync with the field. bind points
 * the holder at the Row's Form and copies its hint, value and error into the field. Every text
 * change, and the field's back-press callback, writes the current text into both value and
 * valueText, so the Form always holds the latest input. The "next" key action moves focus to the
 * field below.
 */
package in.edu.obdanor.field_executive.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.custom_view.EditTextPlus;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class FormAmountHolder extends BindingHolder {
    @BindView(R.id.value)
    EditTextPlus value;

    /**
     * Replaced on each bind; the listeners set up in the constructor always write to the form
     * currently bound, not the one present at construction.
     */
    Form form;
    Context context;

    public FormAmountHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        // Also copies the text on the field's back-press callback, writing the same string to
        // value and valueText.
        value.setOnBackPressedListener(new EditTextPlus.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                form.value = value.getText().toString();
                form.valueText = value.getText().toString();
            }
        });

        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both model fields get the identical string; e.g. typing "250" leaves value and
                // valueText both "250".
                form.value = value.getText().toString();
                form.valueText = value.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Delegates to the static handler, which needs only the field and the action.
        value.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    public static FormAmountHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_row_item_amount, parent, false);
        return new FormAmountHolder(view);
    }

    @Override
    public void bind(int position, List boundRowList, RecyclerView.Adapter adapter) {
        Row formRow = ((Row) boundRowList.get(position));
        // The form is assigned before setText so that the text watcher, which setText triggers,
        // writes into this row's Form and not the previously bound one.
        this.form = formRow.form;

        value.setHint(form.hint);
        value.setText(form.value);
        // Passing the form's error shows it on the field; a null error clears any earlier one.
        value.setError(form.error);
    }

    // On the "next" IME action, moves focus to the field below if there is one
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            View next = v.focusSearch(View.FOCUS_DOWN);
            if (next != null) {
                // Returns false when focus moved, leaving the event unconsumed, and true only when
                // a next view exists but refuses focus; other actions and no next view also return
                // false.
                return !next.requestFocus(View.FOCUS_FORWARD);
            }
        }
        return false;
    }
}
