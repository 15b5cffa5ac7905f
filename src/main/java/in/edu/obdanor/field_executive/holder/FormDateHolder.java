/*
 * Shows one date row of a form list and lets the user pick a date with the platform date picker,
 * writing the result back into the row's Form. The constructor seeds day, month and year from the
 * current date. bind then either loads them from the form's CacheModel or, when there is none,
 * creates one from those fields. Tapping the open view starts a DatePickerDialog at the held date,
 * capped at the current moment. onDateSet rejects future dates, then updates the cache, the holder
 * fields, form.value, form.valueText and the shown text, in that order.
 */
package in.edu.obdanor.field_executive.holder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.DateFormatter;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.CacheModel;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.Row;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormDateHolder extends BindingHolder {

    @BindView(R.id.value)
    TextView value;

    Context context;
    Form form;
    /**
     * Month uses Calendar's zero-based numbering (March is 2), and that same numbering goes into
     * CacheModel and DateFormatter.
     */
    int day, month, year;
    Calendar calendar;

    public static FormDateHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FormDateHolder(inflater.inflate(R.layout.row_form_date, parent, false));
    }

    @Override
    public void bind(int position, List itemList, RecyclerView.Adapter listener) {
        form = ((Row) itemList.get(position)).form;
        // When the form has no cache, the fields copied below hold today's date on a new holder.
        // On a holder reused from another row, they still hold that row's date, so that date is
        // what gets copied.
        if (form.cm != null) {
            day = form.cm.day;
            month = form.cm.month;
            year = form.cm.year;
        } else {
            form.cm = new CacheModel();
            form.cm.day = day;
            form.cm.month = month;
            form.cm.year = year;
        }
        value.setText(form.valueText);
    }

    public FormDateHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @OnClick(R.id.open)
    void onClick(View view) {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (isFutureDate(year, month, day)) {
                    // show error
                    new AlertDialog.Builder(context)
                            .setMessage("Not Allowed To Select a Future date")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }
                // save in cache
                form.cm = new CacheModel();
                form.cm.day = day;
                form.cm.month = month;
                form.cm.year = year;
                // save date
                FormDateHolder.this.day = day;
                FormDateHolder.this.month = month;
                FormDateHolder.this.year = year;
                // save value
                form.value = DateFormatter.formatDateValue(day, month, year);
                // save value text
                form.valueText = DateFormatter.formatDateText(day, month, year);
                // show to user
                value.setText(form.valueText);
            }
        }, year, month, day);
        // The picker cannot scroll past now, but onDateSet still runs isFutureDate as a second
        // check.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Compares the given date at 00:00:00.000 with today's calendar after its hour, minute, second
     * and millisecond are set to 0. Picking tomorrow returns true, and picking today returns
     * false.
     */
    private boolean isFutureDate(int y, int m, int d) {
        Calendar givenDate = Calendar.getInstance();
        givenDate.set(y, m, d,
                0, 0, 0); // clear HH:MM:SS & af/pm values
        givenDate.set(Calendar.MILLISECOND, 0);

        Calendar todaysDate = Calendar.getInstance();
        todaysDate.set(Calendar.HOUR, 0);
        todaysDate.set(Calendar.MINUTE, 0);
        todaysDate.set(Calendar.SECOND, 0);
        todaysDate.set(Calendar.MILLISECOND, 0);

        return givenDate.after(todaysDate);
    }

}
