/*
 * Shows a one-row form, loaded from the server, for choosing a placed box and then either ending
 * its service or transferring it. The "end" argument chooses the mode. A tap on the picker opens a
 * chooser screen (request 1001), and its result fills row 0 with a placement id and a label. The
 * fab then asks for confirmation and either calls saveBoxPlacement, which posts endBoxPlacement,
 * or opens the transfer screen (request 1002). Both outcomes reset row 0 to its hint so that
 * another box can be chosen; rows, selectedBox, placementId and loadState carry state between
 * these steps.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import network.ApiClient;

import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Box;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

public class EndOrTransferBoxFragment extends Fragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    View rootView;
    Context context;
    /**
     * A raw List of Row objects, which is why each access below casts to Row.
     */
    List rows;
    FormRowAdapter adapter;
    String loadState = "do";
    ProgressDialog progressDialog;
    String placementId;
    /**
     * Set from the chooser result, and sent as JSON to the transfer screen.
     */
    Box selectedBox;
    /**
     * Every read and write goes to this row, the first row of the loaded form, which holds the
     * chosen box.
     */
    final int rowIndex = 0;
    boolean endService = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        ButterKnife.bind(this, rootView);

        // Only the presence of the "end" key counts; its value is never read.
        endService = getArguments() != null && getArguments().containsKey("end");

        swipeRefreshLayout.setEnabled(false);
        rows = new ArrayList();
        adapter = new FormRowAdapter(context, rows);
        adapter.setItemClickListener(new FormRowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Only taps on the picker row's open_picker view open the picker.
                if (view.getId() == R.id.open_picker) {
                    Intent intent = new Intent(context, FragmentHandlerActivity.class);
                    intent.putExtra("title", "Choose Mahabba Box");
                    // In end mode the chooser opened is "boxChoose", otherwise "endedBoxChoose".
                    // In both modes the pick returns through onActivityResult with request 1001.
                    intent.putExtra("fragment", endService ? "boxChoose" : "endedBoxChoose");
                    startActivityForResult(intent, 1001);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        loadForm();

        return rootView;
    }

    /**
     * Fetches the form definition from endBoxPlacementForm and replaces rows with it, showing the
     * spinner while the call runs. A non-success status shows the server's message and keeps the
     * old rows.
     */
    void loadForm() {

        if (!swipeRefreshLayout.isRefreshing()) {

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

        }
        ApiClient.getInstance(context)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry reloads the form by calling this method again.
                        loadForm();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }

                    @Override
                    public void onStatusCode(int statusCode) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse remoteResponse) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        if (remoteResponse.status.equals("success")) {
                            loadState = "do";
                            rows.clear();
                            // An empty form leaves rows empty, and onClick then returns at once
                            // because there is no row 0 to read.
                            if (remoteResponse.rows.size() > 0) {
                                rows.addAll(remoteResponse.rows);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .enqueue(ApiClient.getInstance(context).getService().endBoxPlacementForm());
    }

    void saveBoxPlacement() {

        // loadState "do" means idle and "doing" means a save is in flight, which blocks a second
        // submission. It returns to "do" on connection error, timeout and a non-success status,
        // and after a success once its dialog is closed and the row cleared.
        if (!loadState.equals("do")) return;

        // Set before the dialog opens and the request is sent, so a second tap during this save
        // returns at the guard above.
        loadState = "doing";

        // The dialog is created only on the first save. Later saves show the existing instance
        // again.
        if (progressDialog == null) {

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving data ... please wait");

        }
        progressDialog.show();

        ApiClient.getInstance(context)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        saveBoxPlacement();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                        loadState = "do";
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onStatusCode(int statusCode) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                        loadState = "do";
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse remoteResponse) {
                        // The progress dialog is dismissed and the server's message shown whatever
                        // the status.
                        progressDialog.dismiss();
                        Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        if (remoteResponse.status.equals("success")) {

                            // The success dialog cannot be cancelled, so the row reset and the
                            // return of loadState to "do" happen only through its OK button.
                            new AlertDialog.Builder(context)
                                    .setCancelable(false)
                                    .setTitle("Confirm ?")
                                    .setMessage("Box Number : " + ((Row) rows.get(rowIndex)).form.valueText + " Service Ended Successfully. You can transfer the Mahabba Box from Transfer menu")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ((Row) rows.get(rowIndex)).form.valueText = ((Row) rows.get(rowIndex)).form.hint;
                                            ((Row) rows.get(rowIndex)).form.value = "";
                                            // After row 0's value is cleared, onClick shows "Enter
                                            // required fields" until a new box is chosen.
                                            adapter.notifyDataSetChanged();
                                            loadState = "do";
                                        }
                                    })
                                    .show();


                        } else {
                            loadState = "do";

                        }
                    }
                })
                .enqueue(ApiClient.getInstance(context).getService().endBoxPlacement(placementId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The "box" extra is parsed into a Box. Row 0's value becomes its placementId,
                // which onClick reads. valueText shows number and donor name; for number 12 and
                // donor "Name" it reads "12 - Name".
                selectedBox = new Gson().fromJson(data.getStringExtra("box"), Box.class);
                ((Row) rows.get(rowIndex)).form.value = selectedBox.placementId;
                ((Row) rows.get(rowIndex)).form.valueText = selectedBox.number + " - " + selectedBox.donorName;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1002) {
            // A successful transfer clears row 0 back to its hint. selectedBox keeps the
            // transferred box until the next pick.
            if (resultCode == Activity.RESULT_OK) {
                ((Row) rows.get(rowIndex)).form.value = "";
                ((Row) rows.get(rowIndex)).form.valueText = ((Row) rows.get(rowIndex)).form.hint;
                adapter.notifyDataSetChanged();
                Toast.makeText(context, "Transfer Success", Toast.LENGTH_LONG).show();
            }

        }
    }

    @OnClick(R.id.fab)
    void onClick(View view) {

        // No form has been loaded yet, so there is nothing to submit.
        if (rows.size() == 0) return;

        // Stored in a field because saveBoxPlacement reads the id from here and not from an
        // argument.
        placementId = ((Row) rows.get(rowIndex)).form.value;

        // An empty value means no box has been chosen since the form loaded or since the last
        // reset.
        if (TextUtils.isEmpty(placementId)) {
            Toast.makeText(context, "Enter required fields", Toast.LENGTH_LONG).show();
        } else {


            // The confirm step shows the chosen box's label. The positive button's label and
            // action both follow endService: end mode saves at once, and transfer mode opens the
            // transfer screen.
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("Confirm ?")
                    .setMessage("Box Number : " + ((Row) rows.get(rowIndex)).form.valueText)
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton(endService ? "End Service" : "Transfer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (endService)
                                saveBoxPlacement();
                            else {

                                // go transfer
                                Intent intent = new Intent(context, FragmentHandlerActivity.class);
                                intent.putExtra("title", "Transfer Mahabba Box");
                                intent.putExtra("fragment", "boxAdd");
                                // The box from the latest chooser result goes to the transfer
                                // screen as JSON in the "data" extra, and the result comes back as
                                // request 1002.
                                intent.putExtra("data", new Gson().toJson(selectedBox));
                                startActivityForResult(intent, 1002);

                            }

                        }
                    })
                    .show();


        }
    }
}
