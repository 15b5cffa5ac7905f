/*
 * Shows a box placement form as a RecyclerView of Row items loaded from the server and, outside
 * view mode, submits it back. onCreateView reads "type" (add, edit or view), an optional "id" and,
 * in add mode, a JSON Box, then calls loadForm. handleRowsResponse puts the response rows into the
 * list. Changing a state, district, taluk or panchayath field clears the rows below it and refills
 * the next row's choices. The floating button collects valid values into formData and saveForm
 * posts them, while saveStatus blocks a second save until a response or failure arrives.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Box;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.GeneralModel;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BoxAddEditViewFragment extends Fragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    View rootView;
    /**
     * The same list is shared with FormRowAdapter, so handleRowsResponse clears and refills it in
     * place rather than replacing it.
     */
    List rows ;
    Context context;
    FormRowAdapter adapter;
    /**
     * Rebuilt on every button press with only key and value per field, then serialized with Gson
     * by saveForm.
     */
    List formData = new ArrayList();
    /**
     * Non-null only in add mode when a "box" argument was passed. It then prefills the first row,
     * makes the save a "transfer", and makes a successful save close the activity with RESULT_OK.
     */
    Box box;
    final int requestCode = 0;

    private void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * "do" means a save may start and "doing" means one is in flight.
     */
    String saveStatus = "do";

    /*
        Initial Loading
     */
    private void handleRowsResponse(RemoteResponse response) {

        // The loading indicator is cleared whether or not the status is success.
        recyclerView.post(() -> hideLoading());
        if (response.status.equals("success")) {
            saveStatus = "do";

            rows.clear();
            // When a box is present, row 0 gets the box number as both its stored value and its
            // displayed text.
            if (response.rows.size() > 0) {
                rows.addAll(response.rows);
                if (box != null) {
                    ((Row) rows.get(0)).form.value = box.number;
                    ((Row) rows.get(0)).form.valueText = box.number;
                }

            }
            // Notified even when the response has no rows, so the list is shown empty.
            adapter.notifyDataSetChanged();
        } else
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
    }

    /*
        Called when any spinner item is changed
     */
    private void onFieldChanged(int index, Form form) {


        // Only these four location keys cascade, and changes to other fields are ignored.
        if (form.key.equals("state_id") || form.key.equals("district_id") || form.key.equals("taluk_id") || form.key.equals("panchayath_id")) {

            // For example, a district at index 3 clears rows 4 to 6, then fills row 4 with the
            // taluks whose parentId equals the chosen district value. This needs the location rows
            // to be consecutive, in this order.
            resetDependentFields(form.key, index);
            populateSelectItems(index + 1, form.value);

        }
    }


    /*
        Handles the result after saving
     */
    private void onSaveResponse(RemoteResponse response) {
        // The dialog is the one shown by saveForm before the request.
        progressDialog.dismiss();
        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();

        saveStatus = "do";

        if (response.status.equals("success")) {


            Bundle b = new Bundle();
            b.putString("action", "refresh");
            // Posted as sticky, so subscribers that register later still receive the refresh
            // request.
            EventBus.getDefault().postSticky(b);

            // After an add without a box, the form is reloaded empty for the next entry. An edit
            // leaves the form as it is.
            if (type.equals("add")) {
                if(box != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {

                    loadForm();
                }
            }
        }
    }


    /*
        Populate locations
     */
    void populateSelectItems(int index, String value) {

        // The row holds every location, and only those whose parentId matches the chosen parent
        // value become choices.
        List<GeneralModel> items = ((Row) rows.get(index)).locations;

        ((Row) rows.get(index)).form.selectItems.clear();

        for (int z = 0; z < items.size(); z++) {
            if (items.get(z).parentId.equals(value)) {
                ((Row) rows.get(index)).form.selectItems.add(new Form(items.get(z).id, items.get(z).title));
            }
        }
    }

ProgressDialog progressDialog;


    /*
        Loading initial data
     */
    void loadForm() {

        // Avoids posting another show when the indicator is already spinning.
        if (!swipeRefreshLayout.isRefreshing())
            recyclerView.post(() -> showLoading());


        Call<RemoteResponse> call = null;
        // Any type other than add or edit loads the view form for id.
        if (type.equals("add"))
            call = ApiClient.getInstance(context).getService().formAddBoxPlacement();
        else if (type.equals("edit"))
            call = ApiClient.getInstance(context).getService().formEditBoxPlacement(id);
        else
            call = ApiClient.getInstance(context).getService().formViewBoxPlacement(id);
        // loadForm is passed as the retry action, so the client can repeat the whole request.
        // Failure and error both stop the spinner.
        ApiClient.getInstance(context).withRetry(this::loadForm).withFailure(new ApiClient.FailureListener() {
            @Override
            public void onFailure() {
                Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                recyclerView.post(() -> cancelLoading());
            }

            @Override
            public void onStatusCode(int errorCode) {

            }

            @Override
            public void onError() {
                Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                recyclerView.post(() -> finishLoading());
            }

            private void finishLoading() {
                swipeRefreshLayout.setRefreshing(false);
            }
            private void cancelLoading() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(Throwable t) {

            }
        }).withResponse(response -> handleRowsResponse(response)).enqueue(call);
    }
    String type = "add";

    String id = "";


    /**
     * Resets the row to no choices and no value, and puts the hint back as the shown text.
     */
    void clearRow(int rowNo) {
        ((Row) rows.get(rowNo)).form.selectItems.clear();
        ((Row) rows.get(rowNo)).form.value = "";
        ((Row) rows.get(rowNo)).form.valueText = ((Row) rows.get(rowNo)).form.hint;
    }


    /*
        Reset spinner items
     */
    void resetDependentFields(String key, int rowNo) {
        // The number of rows cleared is the depth of levels below the changed one: state clears
        // four following rows and panchayath clears one. The rows must exist past rowNo.
        if (key.equals("state_id")) {
            clearRow(rowNo + 1);
            clearRow(rowNo + 2);
            clearRow(rowNo + 3);
            clearRow(rowNo + 4);
        } else if (key.equals("district_id")) {
            clearRow(rowNo + 1);
            clearRow(rowNo + 2);
            clearRow(rowNo + 3);
        } else if (key.equals("taluk_id")) {
            clearRow(rowNo + 1);
            clearRow(rowNo + 2);
        } else if (key.equals("panchayath_id")) {
            clearRow(rowNo + 1);
        }
        adapter.notifyDataSetChanged();
    }


    void saveForm() {

        // Ignores taps while a save is in flight, which stops duplicate submissions.
        if (!saveStatus.equals("do"))
            return;

        saveStatus = "doing";

        // Created once and reused for later saves.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving data ... please wait");
        }
        progressDialog.show();

        Call<RemoteResponse> call = null;

        // Add sends "transfer" when a box was passed and "add" otherwise. Edit sends the form's
        // id.
        if (type.equals("add"))
            call = ApiClient.getInstance(context).getService().saveFormAddBoxPlacement(new Gson().toJson(formData), (box != null ? "transfer":"add"));
        else if (type.equals("edit"))
            call = ApiClient.getInstance(context).getService().saveFormEditBoxPlacement(new Gson().toJson(formData), id);


        // Failure and error reset saveStatus to "do", so the user can press save again.
        ApiClient.getInstance(context).withRetry(this::saveForm).withFailure(new ApiClient.FailureListener() {
            @Override
            public void onFailure() {
                Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                saveStatus = "do";
                progressDialog.dismiss();
            }

            @Override
            public void onStatusCode(int errorCode) {

            }

            @Override
            public void onError() {
                Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                saveStatus = "do";
                progressDialog.dismiss();
            }

            @Override
            public void onException(Throwable t) {

            }
        }).withResponse(response -> onSaveResponse(response)).enqueue(call);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_form_additem, container, false);

        context = getActivity();

        ButterKnife.bind(this, rootView);

        // Pull-to-refresh is disabled, and the refresh indicator only serves as the loading
        // spinner.
        swipeRefreshLayout.setEnabled(false);

        // The arguments must hold "type". "id" is optional and stays "" when absent.
        type = getArguments().getString("type");
        if (getArguments().containsKey("id"))
            id = getArguments().getString("id");


        if (type.equals("add")) {
            box = new Gson().fromJson(getArguments().getString("box"), Box.class);
        }


        // View mode hides the save button, so the form cannot be submitted.
        if (type.equals("view")) {
            fab.setVisibility(View.GONE);
        }

        // Created before the adapter and loadForm, because both use this list.
        rows = new ArrayList<>();
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);




        adapter.setFormChangeListener(( index, form) -> onFieldChanged(index, form));

        loadForm();

        return rootView;
    }


    @OnClick(R.id.fab)
    void onClick(View view) {


        // Cleared first, so an aborted attempt leaves no stale entries.
        formData.clear();

        if (rows.size() == 0)
            return;
        boolean hasError = false;
        for (int j = 0; j < rows.size(); j++) {
            // Spacer rows carry no field.
            if ("space".equals( ((Row) rows.get(j)).rowType ))
                continue;
            // A required field that is null or blank sets the error flag, but the loop goes on. A
            // null value in an optional field is left out, while a blank optional value is sent.
            if ( ((Row) rows.get(j)).form.required && (((Row) rows.get(j)).form.value == null || "".equals(((Row) rows.get(j)).form.value.trim()))  ) {
                hasError = true;
            } else {
                if (((Row) rows.get(j)).form.value != null) {
                    Form form = new Form();
                    form.key = ((Row) rows.get(j)).form.key;
                    form.value = ((Row) rows.get(j)).form.value;
                    formData.add(form);
                }
            }
        }

        // Nothing is saved while any required field is empty.
        if (hasError) {
            Toast.makeText(context, "Enter required fields", Toast.LENGTH_LONG).show();
            return;
        }

        saveForm();
    }
}
