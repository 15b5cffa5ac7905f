/*
 * Collects a report filter, made of a from date, a to date and a book number, and opens
 * FragmentHandlerActivity with the "collectionReport" fragment and the filter as JSON. The day,
 * month and year fields seed each date picker. fromDate and toDate hold the formatted values that
 * are sent, and they stay null until a date is picked. onViewClicked routes the four bound clicks,
 * while resetFilter and the two setters keep the text, value and seed fields in step.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import util.DateFormatter;

import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Filter;

import java.util.Calendar;
import java.util.Date;

public class ReportFilterFragment extends Fragment {

    View view;
    @BindView(R.id.date_from)
    TextView dateFrom;
    Context context;
    @BindView(R.id.date_to)
    TextView dateTo;
    @BindView(R.id.book_no)
    EditText bookNo;
    @BindView(R.id.submit)
    Button submit;
    /**
     * Month values are zero-based (0 is January), as both Calendar.MONTH and DatePickerDialog use
     * them.
     */
    int fromDay, fromMonth, fromYear;
    int toDay, toMonth, toYear;
    /**
     * Read once in onCreateView and never refreshed, so resetFilter reseeds the pickers with the
     * date the view was created, not the current date.
     */
    Calendar calendar;
    String fromDate, toDate;

    void resetFilter() {
        bookNo.setText("");
        dateFrom.setText("");
        dateTo.setText("");
        fromDate = null;
        toDate = null;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Takes day, month, year, the reverse of the DatePickerDialog callback order. The shown text
     * and the sent value come from two different DateFormatter calls.
     */
    void setFromDate(int day, int month, int year) {
        dateFrom.setText(DateFormatter.formatDateText(day, month, year));
        fromDate = DateFormatter.formatDateValue(day, month, year);
        fromDay = day;
        fromMonth = month;
        fromYear = year;
    }

    void setToDate(int day, int month, int year) {
        dateTo.setText(DateFormatter.formatDateText(day, month, year));
        toDate = DateFormatter.formatDateValue(day, month, year);
        toDay = day;
        toMonth = month;
        toYear = year;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report_filter, container, false);
        this.context = getActivity();
        ButterKnife.bind(this, view);
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        return view;
    }

    @OnClick({R.id.date_from, R.id.date_to, R.id.submit, R.id.reset})
    public void onViewClicked(View view) {
        DatePickerDialog datePickerDialog;
        DatePicker datePicker;
        Date date;
        switch (view.getId()) {
            case R.id.date_from:
                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // The callback gives year, month, day, which are reordered here for
                        // setFromDate.
                        setFromDate(day, month, year);
                    }
                }, fromYear, fromMonth, fromDay);
                datePicker = datePickerDialog.getDatePicker();
                date = new Date();
                // Dates later than the moment the dialog opens cannot be picked, and each picker
                // is capped on its own.
                datePicker.setMaxDate(date.getTime());
                datePickerDialog.show();
                break;
            case R.id.date_to:
                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        setToDate(day, month, year);
                    }
                }, toYear, toMonth, toDay);
                datePicker = datePickerDialog.getDatePicker();
                date = new Date();
                datePicker.setMaxDate(date.getTime());
                datePickerDialog.show();
                break;
            case R.id.reset:
                resetFilter();
                break;
            case R.id.submit:
                // At least one of the two dates or a non-blank book number is needed. For example,
                // a book number of only spaces with no dates is refused.
                if (fromDate == null && toDate == null && bookNo.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Enter Filter Data", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(context, FragmentHandlerActivity.class);
                intent.putExtra("title", "Collection Report");
                String subTitle = dateFrom.getText().toString() + " To " + dateTo.getText().toString();
                // When both shown dates match, the subtitle is that one date; otherwise it is "A
                // To B". For example, only a from date A gives "A To ". With no dates both texts
                // are empty, so the subtitle is empty.
                intent.putExtra("sub_title", dateFrom.getText().toString().equals(dateTo.getText().toString()) ? dateFrom.getText().toString() : subTitle);
                intent.putExtra("fragment", "collectionReport");
                // The book number goes in as typed, untrimmed, and any unpicked date goes in as
                // null.
                intent.putExtra("data", new Gson().toJson(new Filter(fromDate, toDate, bookNo.getText().toString())));
                context.startActivity(intent);
                break;
        }
    }
}
