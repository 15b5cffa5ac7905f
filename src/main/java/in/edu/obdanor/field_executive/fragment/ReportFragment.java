/*
 * Shows the collection report for the filter chosen in ReportFilterFragment as a list of rows with
 * a total amount, and opens the per-date details when a row is tapped. onCreateView parses the
 * Filter from the "data" argument, connects the rows list and the row click to FormRowAdapter and
 * calls loadReport, which enqueues the collectionReport request. Responses are handled as in
 * ReportDetailsFragment. The total and the rows are replaced on "success", and other outcomes show
 * a toast and stop the spinner.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Filter;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment {

    View view;
    @BindView(R.id.total_collection_amount)
    TextView totalCollectionAmount;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    /**
     * Holds the Row objects from the response. openDetails casts them back, so this list must keep
     * only Row elements.
     */
    List rows;
    String mode = "do";
    FormRowAdapter adapter;
    /**
     * dateFrom, dateTo and bookNo are read here, and bookNo is also passed on to the details
     * screen.
     */
    Filter filter;

    private void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onResponse(RemoteResponse remoteResponse) {
        recyclerView.post(this::hideRefreshing);
        if (remoteResponse.status.equals("success")) {
            totalCollectionAmount.setText(remoteResponse.response);
            mode = "do";
            rows.clear();
            if (remoteResponse.rows.size() > 0) {
                rows.addAll(remoteResponse.rows);
                adapter.setHasMore(true);
            }
            adapter.reset();
        } else {
            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * position indexes rows directly, which holds because the adapter was built on the same list.
     * The subtitle uses the row's collection.date, while the filter gets collection.dateMySql.
     * bookNo is copied as is, so a null here reaches ReportDetailsFragment and is sent there as
     * "0".
     */
    private void openDetails(int position, View view) {
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("title", "Report Details");
        intent.putExtra("sub_title", ((Row) rows.get(position)).collection.date);
        intent.putExtra("fragment", "collectionReportDetails");
        // Only date and bookNo are set on this Filter; the range fields are left as the
        // no-argument constructor gives them.
        Filter detailFilter = new Filter();
        detailFilter.date = ((Row) rows.get(position)).collection.dateMySql;
        detailFilter.bookNo = filter.bookNo;
        Log.e("FILTER", " - " + new Gson().toJson(detailFilter));
        intent.putExtra("data", new Gson().toJson(detailFilter));
        context.startActivity(intent);
    }

    void loadReport() {
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(this::showRefreshing);
        }
        ApiClient.getInstance(context)
                .withRetry(this::loadReport)
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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
                .enqueue(ApiClient.getInstance(context).getService().collectionReport(filter.dateFrom, filter.dateTo, filter.bookNo));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report, container, false);
        this.context = getActivity();
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setEnabled(false);
        filter = new Gson().fromJson(getArguments().getString("data"), Filter.class);
        rows = new ArrayList();
        adapter = new FormRowAdapter(context, rows);
        // Only this fragment sets a row click; ReportDetailsFragment leaves its rows without one.
        adapter.setItemClickListener(this::openDetails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        // Runs last, after filter and the adapter exist.
        loadReport();
        return view;
    }


}
