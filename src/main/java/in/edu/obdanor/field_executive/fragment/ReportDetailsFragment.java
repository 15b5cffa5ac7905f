/*
 * Shows the detail rows of the collection report for one date and book number, together with a
 * total amount. onCreateView parses the Filter from the "data" argument as JSON, connects the rows
 * list to FormRowAdapter and calls loadDetails, which enqueues the collectionReportDetails
 * request. onResponse writes the total into the text view and replaces the rows in place. Failures
 * show a toast and stop the spinner.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Filter;
import in.edu.obdanor.field_executive.model.RemoteResponse;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailsFragment extends Fragment {

    View view;
    @BindView(R.id.total_collection_amount)
    TextView totalCollectionAmount;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    List rows;
    String mode = "do";
    FormRowAdapter adapter;
    /**
     * Parsed once in onCreateView; only date and bookNo are read here.
     */
    Filter filter;

    private void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The spinner is hidden whatever the status. On any status other than "success", the server
     * message is shown as a toast and the list and total stay unchanged.
     */
    private void onResponse(RemoteResponse remoteResponse) {
        recyclerView.post(this::hideRefreshing);
        if (remoteResponse.status.equals("success")) {
            totalCollectionAmount.setText(remoteResponse.response);
            mode = "do";
            rows.clear();
            // setHasMore(true) is called only when rows arrived, while reset runs on every
            // success, so an empty result still redraws as an empty list.
            if (remoteResponse.rows.size() > 0) {
                rows.addAll(remoteResponse.rows);
                adapter.setHasMore(true);
            }
            adapter.reset();
        } else {
            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
        }
    }

    void loadDetails() {
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(this::showRefreshing);
        }
        ApiClient.getInstance(context)
                .withRetry(this::loadDetails)
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        // Inside this anonymous listener, this is the listener. Both method
                        // references therefore resolve to its own private helpers, not to the
                        // fragment's hideRefreshing, and each helper just stops the spinner.
                        recyclerView.post(this::resetRefreshing);
                    }

                    @Override
                    public void onStatusCode(int statusCode) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        recyclerView.post(this::hideRefreshing);
                    }

                    private void hideRefreshing() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable t) {

                    }

                    private void resetRefreshing() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .withResponse(this::onResponse)
                .enqueue(ApiClient.getInstance(context).getService().collectionReportDetails(filter.date, filter.bookNo == null?"0": filter.bookNo));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report, container, false);
        this.context = getActivity();
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setEnabled(false);
        // This requires arguments holding a "data" JSON string, as built by
        // ReportFragment.openDetails.
        filter = new Gson().fromJson(getArguments().getString("data"), Filter.class);
        rows = new ArrayList();
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        // Runs last, because loadDetails reads filter and fills the adapter's list.
        loadDetails();
        return view;
    }
}
