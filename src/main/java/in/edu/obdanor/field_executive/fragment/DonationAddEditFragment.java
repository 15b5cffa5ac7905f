/*
 * Form screen that adds a donation or edits an existing collection, chosen by the "type" argument.
 * loadForm fetches the form rows (edit passes collection.id), and handleFormLoaded puts them into
 * the shared rows list that the adapter draws. In add mode, date and cash-book fields are then
 * prefilled from the "cm_d" cache entry, which is written after each successful add. Choosing a
 * book type refills the book number options. The FAB validates the rows, collects them into
 * formValues and asks for confirmation. saveForm then posts them as JSON, and the state field
 * blocks a second save while one is running.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.Gson;

import util.CacheManager;
import util.DateFormatter;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.CacheModel;
import in.edu.obdanor.field_executive.model.Collection;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.GeneralModel;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DonationAddEditFragment extends Fragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    View rootView;
    Context activity;
    /**
     * "do" lets saveForm run; saveForm sets "doing" until a response or failure sets it back to
     * "do".
     */
    String state="do";

    FormRowAdapter adapter;
    List rows;
    Collection collection;
    /**
     * Rebuilt on each FAB press and sent as JSON by saveForm.
     */
    List formValues = new ArrayList<Form>();
    ProgressDialog progressDialog;
    /**
     * Replaced in onCreateView by the "type" argument. The code checks for "add" and "edit".
     */
    String mode = "add";

    /**
     * Fixed positions in rows: amount 0, book type 2, book number 3, leaf number 4, date 5. The
     * server's rows must come in this order, with at least six rows, for the indexed reads below
     * to hit the right fields.
     */
    final int bookTypeIndex = 2;
    final int bookNumberIndex = 3;
    final int leafNumberIndex = 4;
    final int amountIndex = 0;
    final int dateIndex = 5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_add_edit, container, false);
        activity = getActivity();

        ButterKnife.bind(this, rootView);
        swipeRefreshLayout.setEnabled(false);

        // Arguments are required here; mode is read from "type" without a default.
        mode = getArguments().getString("type");

        // "data" holds the Collection as JSON. Edit mode needs it, because loadForm and saveForm
        // use collection.id. A returned cash book hides the save button.
        if(getArguments().containsKey("data")){
            Log.e("COLLECTION","" + getArguments().getString("data"));
            collection = new Gson().fromJson(getArguments().getString("data"),Collection.class);
            Log.e("RStatus",collection.cashBookStatus);
            if(collection.isCashBookReturned()) fab.setVisibility(View.GONE);
        }

        rows = new ArrayList<Row>();
        adapter = new FormRowAdapter(activity,rows);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The adapter reports each changed form with its row position; only cash_book_type changes
        // act.
        adapter.setFormChangeListener((index,form)->onCashBookTypeChanged(index,form));

        loadForm();

        return rootView;
    }

    void loadForm() {
        if (!swipeRefreshLayout.isRefreshing()) recyclerView.post(()->showRefreshing());
        Call<RemoteResponse> postCall = null;
        // Add fetches a blank form. Any other mode fetches the edit form for collection.id.
        if(mode.equals("add")) postCall = ApiClient.getInstance(activity).getService().formDonation();
        else postCall = ApiClient.getInstance(activity).getService().formEditDonation(collection.id);
        ApiClient
                .getInstance(activity)
                .withRetry(()->loadForm())
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity,"Form loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterError());
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity,"Form loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterRetry());
                    }


                    private void hideRefreshingAfterError() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    private void hideRefreshingAfterRetry() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .withResponse((RemoteResponse response)->handleFormLoaded(response))
                .enqueue(postCall);
    }

    /**
     * On success the rows are replaced by the server's rows and the adapter is refreshed;
     * otherwise the server message is shown and the old rows stay. The spinner is hidden in both
     * cases.
     */
    private void handleFormLoaded(RemoteResponse response) {
        recyclerView.post(()->hideRefreshing());
        if (response.status.equals("success")) {
            state = "do";
            rows.clear();
            if (response.rows.size() > 0) {
                rows.addAll(response.rows);

                if(mode.equals("add")) {
                    CacheModel cacheModel = CacheManager.getInstance(activity).getCacheModel("cm_d");
                    // A cached day of 0 counts as no saved date. Otherwise the cached day, month
                    // and year are copied into the date row's cm, and its value and text are built
                    // by DateFormatter.
                    if (cacheModel != null&&cacheModel.day!=0) {
                        ((Row) rows.get(dateIndex)).form.cm = new CacheModel();
                        ((Row) rows.get(dateIndex)).form.cm.day = cacheModel.day;
                        ((Row) rows.get(dateIndex)).form.cm.month = cacheModel.month;
                        ((Row) rows.get(dateIndex)).form.cm.year = cacheModel.year;
                        ((Row) rows.get(dateIndex)).form.value = DateFormatter.formatDateValue(cacheModel.day, cacheModel.month, cacheModel.year);
                        ((Row) rows.get(dateIndex)).form.valueText = DateFormatter.formatDateText(cacheModel.day, cacheModel.month, cacheModel.year);

                    }
                }
            }
            // In edit mode, the server can forbid saving; the button then stays in the layout but
            // is not shown.
            if(mode.equals("edit") && !response.canSave) fab.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
            // Runs after the rows are replaced, so the book and leaf rows get their options and
            // values from the fresh form. An empty form has no such rows.
            if (rows.size() > 0) restoreFromCache();
        } else Toast.makeText(activity,response.message,Toast.LENGTH_LONG).show();
    }

    // Edit: lists the books of the selected type. Add: restores book type and number
    // from the last saved donation and proposes the next leaf number.
    void restoreFromCache(){
        // Edit keeps the book number row's value and only rebuilds its options: every cash book
        // whose type equals the book type row's current value.
        if(mode.equals("edit")){
            ((Row) rows.get(bookNumberIndex)).form.selectItems.clear();
            adapter.notifyDataSetChanged();
            List<GeneralModel> cashBookItems = ((Row) rows.get(bookNumberIndex)).cashBooks;
            for (int i = 0; i < cashBookItems.size(); i++) {
                if (cashBookItems.get(i).type.equals(((Row) rows.get(bookTypeIndex)).form.value))
                    ((Row) rows.get(bookNumberIndex)).form.selectItems.add(new Form(cashBookItems.get(i).bookId, cashBookItems.get(i).bookNo, cashBookItems.get(i).getBookNoPrefix()));
            }
        }else if(mode.equals("add")) {
            Log.e("HERE", "HERE");
            // Add restores the book choice only when the cache holds a book type text, which
            // handleSaveResponse writes after a saved add.
            CacheModel cacheModel = CacheManager.getInstance(activity).getCacheModel("cm_d");
            if (cacheModel != null && cacheModel.bookTypeValueText!=null) {
                ((Row) rows.get(bookNumberIndex)).form.selectItems.clear();
                ((Row) rows.get(bookTypeIndex)).form.value = cacheModel.bookTypeValue;
                ((Row) rows.get(bookTypeIndex)).form.valueText = cacheModel.bookTypeValueText;
                // Set when the cached book is still among the books of the cached type. Only then
                // are the book number and the next leaf number restored; otherwise the book row
                // keeps just the filtered options.
                boolean found = false;
                List<GeneralModel> cashBookItems = ((Row) rows.get(bookNumberIndex)).cashBooks;
                for (int i = 0; i < cashBookItems.size(); i++) {
                    if (cashBookItems.get(i).type.equals(((Row) rows.get(bookTypeIndex)).form.value)) {
                        if (cashBookItems.get(i).bookId.equals(cacheModel.bookNumberValue))
                            found = true;
                        ((Row) rows.get(bookNumberIndex)).form.selectItems.add(new Form(cashBookItems.get(i).bookId, cashBookItems.get(i).bookNo, cashBookItems.get(i).getBookNoPrefix()));
                    }
                }
                if (found) {
                    ((Row) rows.get(bookNumberIndex)).form.value = cacheModel.bookNumberValue;
                    ((Row) rows.get(bookNumberIndex)).form.valueText = cacheModel.bookNumberValueText;
                    ((Row) rows.get(bookNumberIndex)).form.valueTextPrefix = cacheModel.getBookNumberValueTextPrefix();

                    // Proposes the leaf after the last saved one; for example, a cached "120"
                    // becomes "121". A non-numeric cached leaf makes parseLong throw
                    // NumberFormatException.
                    String leafNumberValue = String.valueOf(Long.parseLong(cacheModel.leafNumberValue)+1);

                    ((Row) rows.get(leafNumberIndex)).form.value = leafNumberValue;
                    ((Row) rows.get(leafNumberIndex)).form.valueText = leafNumberValue;
                }
                // Redraws once, after all the cached values are in place.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The book number row must sit right after the type row: for a type at position 2, row 3 is
     * cleared and then refilled with the books whose type equals the chosen value.
     */
    private void onCashBookTypeChanged(int position,Form form) {
        if(form.key.equals("cash_book_type")){
            int index = position+1;
            clearRow(index);
            adapter.notifyDataSetChanged();
            List<GeneralModel> cashBookItems = ((Row) rows.get(index)).cashBooks;
            for (int i = 0; i < cashBookItems.size(); i++) {
                if (cashBookItems.get(i).type.equals(form.value))
                    ((Row) rows.get(index)).form.selectItems.add(new Form(cashBookItems.get(i).bookId, cashBookItems.get(i).bookNo,cashBookItems.get(i).getBookNoPrefix()));
            }
        }
    }

    /**
     * Resets a row to unselected: empty value and prefix, the hint shown as its text, and no
     * options.
     */
    void clearRow(int index) {
        ((Row) rows.get(index)).form.selectItems.clear();
        ((Row) rows.get(index)).form.value = "";
        ((Row) rows.get(index)).form.valueText = ((Row) rows.get(index)).form.hint;
        ((Row) rows.get(index)).form.valueTextPrefix = "";
    }


    void saveForm() {
        // Ignores the call while a save is running; the dialog cannot be cancelled, so the user
        // cannot leave it mid-save.
        if (!state.equals("do")) return;
        state = "doing";
        // Created on the first save and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving data ... please wait");
        }
        progressDialog.show();
        Call<RemoteResponse> postCall = null;
        // Add sends only the JSON of formValues; edit also passes collection.id.
        if(mode.equals("add"))
            postCall = ApiClient.getInstance(activity).getService().saveFormDonation(new Gson().toJson(this.formValues));
        else if(mode.equals("edit"))
            postCall = ApiClient.getInstance(activity).getService().saveFormDonation(new Gson().toJson(this.formValues), collection.id);
        ApiClient
                .getInstance(activity)
                .withRetry(()->saveForm())
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity,"Form Saving error... retry!",Toast.LENGTH_LONG).show();
                        // Resetting state lets the user press save again after the error toast.
                        state = "do";
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity,"Form Saving error... retry!",Toast.LENGTH_LONG).show();
                        state = "do";
                        progressDialog.dismiss();
                    }
                })
                .withResponse((RemoteResponse response)->handleSaveResponse(response))
                .enqueue(postCall);
    }

    /**
     * Always clears the saving state and shows the server's message. On success, a sticky Bundle
     * with action "refresh" is posted on EventBus, so subscribers that register later still
     * receive it.
     */
    private void handleSaveResponse(RemoteResponse response) {
        state = "do";
        progressDialog.dismiss();
        Toast.makeText(activity,response.message,Toast.LENGTH_LONG).show();
        if (response.status.equals("success")) {
            Bundle bundle = new Bundle();
            bundle.putString("action","refresh");
            EventBus.getDefault().postSticky(bundle);
            if(mode.equals("add")){
                    // The cache records the just-saved book type, book number, leaf and date. The
                    // loadForm call below then gets a fresh form, which handleFormLoaded prefills
                    // with the same book and the next leaf.
                    CacheModel cacheModel = new CacheModel();
                    cacheModel.leafNumberValue = ((Row)rows.get(leafNumberIndex)).form.value;
                    cacheModel.bookNumberValue = ((Row)rows.get(bookNumberIndex)).form.value;
                    cacheModel.bookNumberValueText = ((Row)rows.get(bookNumberIndex)).form.valueText;
                    cacheModel.bookNumberValueTextPrefix = ((Row)rows.get(bookNumberIndex)).form.getValueTextPrefix();
                    cacheModel.bookTypeValue = ((Row)rows.get(bookTypeIndex)).form.value;
                    cacheModel.bookTypeValueText = ((Row)rows.get(bookTypeIndex)).form.valueText;
                    // The date row's cm must be set by this point, or these reads throw.
                    cacheModel.day= ((Row) rows.get(dateIndex)).form.cm.day;
                    cacheModel.month= ((Row) rows.get(dateIndex)).form.cm.month;
                    cacheModel.year= ((Row) rows.get(dateIndex)).form.cm.year;
                    CacheManager.getInstance(activity).setCacheModel("cm_d",cacheModel);
                    loadForm();
                }
        }
    }

    @OnClick(R.id.fab)
    void onClick(View v) {
        // Cleared first, so each press builds formValues from the current rows only.
        formValues.clear();
        // An empty form has nothing to validate or save.
        if (rows.size() == 0) return;
        boolean isValid = true;
        for (int i = 0; i < rows.size(); i++) {
            // Spacer rows and the book type row are never sent; the type only filters the book
            // options.
            if ("space".equals(((Row) rows.get(i)).rowType)) continue;
            if ("cash_book_type".equals(((Row) rows.get(i)).form.key)) continue;
            // A required row fails when its value is null or only whitespace, for example "  ". An
            // optional row with a null value is left out, while an optional blank string is still
            // sent.
            if (((Row) rows.get(i)).form.required && (((Row) rows.get(i)).form.value == null || "".equals(((Row) rows.get(i)).form.value.trim()))) {
                isValid = false;
            } else if (((Row) rows.get(i)).form.value != null) {
                Form f = new Form();
                f.key = ((Row) rows.get(i)).form.key;
                f.value = ((Row) rows.get(i)).form.value;
                f.valueTextPrefix = ((Row) rows.get(i)).form.getValueTextPrefix();
                formValues.add(f);
            }
        }
        // Every row is checked before the result is reported, so one toast covers all the missing
        // fields.
        if (!isValid) {
            Toast.makeText(activity, "Enter required fields", Toast.LENGTH_LONG).show();
            return;
        }

        // The leaf number is checked against the chosen book only after all required fields are
        // present.
        if (DateFormatter.isLeafNumberInvalid(((Row)rows.get(bookNumberIndex)).form,((Row)rows.get(leafNumberIndex)).form)) {
            Toast.makeText(activity, "Leaf Number Not Valid", Toast.LENGTH_LONG).show();
            return;
        }

        // Only the Save button leads to saveForm; Cancel closes the dialog and changes nothing.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Confirm Save?")
                .setMessage("Amount : "+((Row)rows.get(amountIndex)).form.valueText)
                .setNegativeButton("Cancel",null)
                .setPositiveButton("Save",(dialog, which) -> onSaveConfirmed(dialog, which))
                .show();
    }

    private void onSaveConfirmed(DialogInterface dialog, int which) {
        saveForm();
    }

    private void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }
    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
