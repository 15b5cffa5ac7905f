/*
 * Shows an editable form row and keeps the typed text in the row's Form. create and
 * createAlternate differ only in the layout they inflate. bind shows the label, value text and
 * error. The constructor adds a text watcher that copies the whole text into form.value and
 * form.valueText on every change. It also adds a back-press hook on EditTextPlus that does the
 * same copy, and an editor action that moves focus downward on "next".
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

public class FormTextHolder extends BindingHolder {

    @BindView(R.id.keyText)
    TextView keyText;
    @BindView(R.id.value)
    EditTextPlus value;

    Context context;
    Form form;

    public static FormTextHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FormTextHolder(inflater.inflate(R.layout.row_form_text, parent, false));
    }

    public static FormTextHolder createAlternate(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FormTextHolder(inflater.inflate(R.layout.row_form_text_alternate, parent, false));
    }

    @Override
    public void bind(int position, List itemList, RecyclerView.Adapter listener) {
        // form must be assigned before setText below, because setText fires the text watcher,
        // which writes into form.
        form = ((Row) itemList.get(position)).form;
        keyText.setText(form.keyText);
        // The watcher fires here and writes this same valueText back into form.value, so after a
        // bind form.value equals form.valueText.
        value.setText(form.valueText);
        value.setError(form.error);
    }

    public FormTextHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        value.setOnBackPressedListener(() -> {
            commitValue();
        });
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rewrites both fields with the full current text, not only the
                // changed range.
                form.value = value.getText().toString();
                form.valueText = value.getText().toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        value.setOnEditorActionListener(FormTextHolder::onEditorAction);
    }

    private void commitValue() {
        form.value = value.getText().toString();
        form.valueText = value.getText().toString();
    }

    // moves the focus to the field below on the keyboard's "next" action
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            View nextEditText = v.focusSearch(View.FOCUS_DOWN);
            if (nextEditText != null) {
                // When focus moves, this returns false so the action is not consumed. When the
                // request fails, it returns true so the event is still consumed.
                return !(nextEditText.requestFocus(View.FOCUS_FORWARD));
            }
        }
        return false;
    }
}
