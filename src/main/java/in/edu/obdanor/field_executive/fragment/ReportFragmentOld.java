/*
 * Shows a paged collection report with a total amount above a list of rows. onCreateView binds the
 * views, builds a FormRowAdapter over the reportRows list and requests the first page through
 * loadReport. When the adapter asks for more, the fragment passes the date and id of the last
 * loaded row's collection to loadMore as a cursor for the next page. Both loaders go through
 * ApiClient with retry, failure and response listeners. The first page replaces the rows and later
 * pages append to them, both in place on the list the adapter holds. The swipe-refresh spinner
 * serves only as a loading indicator.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.content.Context;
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

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

public class ReportFragmentOld extends Fragment {
    View rootView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.total_collection_amount)
    TextView totalCollectionAmount;

    /**
     * Raw list of Row objects; the adapter receives this same instance, so it is changed only with
     * clear and addAll and never reassigned after onCreateView.
     */
    List reportRows;
    FormRowAdapter adapter;
    /**
     * Context captured once in onCreateView and used for toasts and every ApiClient call.
     */
    Context activity;
    /**
     * Reset to "do" after each successful response from either loader.
     */
    String loadState = "do";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        activity = getActivity();
        ButterKnife.bind(this, rootView);

        // Pull-to-refresh gesture is off; the layout only shows a spinner that loadReport and
        // loadMore turn on and the response and failure callbacks turn off.
        swipeRefreshLayout.setEnabled(false);

        reportRows = new ArrayList<Row>();
        adapter = new FormRowAdapter(activity, reportRows);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The load-more callback is posted to the RecyclerView, so loadMore runs on a later
        // main-loop turn, outside whatever adapter callback triggered it.
        adapter.setLoadMoreListener(new FormRowAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is taken from the last row, e.g. with 20 rows loaded it reads
                        // index 19 and sends that row's collection dateMySql and id.
                        int lastIndex = reportRows.size() - 1;
                        loadMore(((Row) reportRows.get(lastIndex)).collection.dateMySql, ((Row) reportRows.get(lastIndex)).collection.id);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        // The first page is requested as soon as the view and adapter exist; later pages come only
        // through the load-more listener.
        loadReport();

        return rootView;
    }

    /**
     * Fetches the first page of the report, with an empty cursor and empty third argument, and
     * replaces any rows already shown.
     */
    void loadReport() {
        // The spinner is switched on only if it is not already spinning, and through post, so it
        // is set after the view is laid out.
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        // A retry re-enters loadReport, building a fresh listener chain and request rather than
        // reusing this one.
        ApiClient.getInstance(activity)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadReport();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        // Failure and error both show the same toast and stop the spinner, leaving
                        // the existing rows untouched; the status-code and exception callbacks do
                        // nothing.
                        Toast.makeText(activity, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable problem) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse response) {

                        // The spinner is stopped before the status check, so it stops on
                        // server-reported failures too.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.status.equals("success")) {
                            // The response's response string is shown as the total collection
                            // amount.
                            totalCollectionAmount.setText(response.response);
                            loadState = "do";
                            // Clearing first makes this a replace, e.g. a retried or repeated
                            // first load does not duplicate rows.
                            reportRows.clear();
                            if (response.rows.size() > 0) {
                                reportRows.addAll(response.rows);
                                // hasMore is set to true only when the first page has rows; an
                                // empty page leaves the adapter's flag as it was.
                                adapter.setHasMore(true);

                            }
                            // reset runs even for an empty page, so the adapter also reflects a
                            // list that was just cleared.
                            adapter.reset();
                        } else {
                            // A non-success status shows the server's message and keeps the
                            // current rows and total.
                            Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .enqueue(ApiClient.getInstance(activity).getService().collectionReport("", "", ""));
    }

    /**
     * Fetches the page after the given cursor, which is the date and id of the last loaded
     * collection, and appends it to reportRows.
     */
    void loadMore(final String lastDate, final String lastId) {
        Log.e("LASTDATE", lastDate);
        Log.e("LASTID", lastId);
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        // The retry listener captures the same lastDate and lastId, so a retry asks for the same
        // page again.
        ApiClient.getInstance(activity)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadMore(lastDate, lastId);
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(activity, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable problem) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse response) {

                        // As in loadReport, the spinner stops before the success check.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.status.equals("success")) {
                            loadState = "do";
                            // A non-empty page is appended and the adapter reset; an empty page
                            // clears hasMore, which is the only place paging is switched off.
                            if (response.rows.size() > 0) {
                                reportRows.addAll(response.rows);
                                adapter.reset();

                            } else {
                                adapter.setHasMore(false);
                            }
                        } else {
                            Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .enqueue(ApiClient.getInstance(activity).getService().collectionReport(lastDate,lastId,""));
    }
}
