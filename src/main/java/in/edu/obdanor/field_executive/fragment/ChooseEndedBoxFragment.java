/*
 * Shows the list of ended boxes from the server and returns the tapped box to the calling activity
 * as JSON in a RESULT_OK result. onCreateView binds the views, builds the adapter over rows and
 * starts loadEndedBoxes. That request's response refills rows and allRows together. The
 * pull-to-refresh gesture is off, so the spinner only shows while that request runs.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

public class ChooseEndedBoxFragment extends Fragment {

    View rootView;
    Context context;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.add)
    FloatingActionButton add;
    @BindView(R.id.blank_message)
    RelativeLayout blankMessage;

    /**
     * Handed to the adapter when it is created and only refilled in place, so the adapter always
     * draws this same list.
     */
    List<Row> rows;
    List<Row> allRows;
    FormRowAdapter adapter;

    String requestMode = "do";

    public ChooseEndedBoxFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.swipe_refresh_recyclerview_layout, container, false);
        context = getActivity();
        ButterKnife.bind(this, rootView);

        add.setImageResource(R.drawable.ic_add_white_24dp);
        // The pull gesture is disabled; the spinner is driven only by loadEndedBoxes.
        swipeRefreshLayout.setEnabled(false);

        rows = new ArrayList<>();
        allRows = new ArrayList<>();
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // A tap serializes the tapped row's box with Gson under the "box" extra, sets RESULT_OK
        // and closes the host activity.
        adapter.setItemClickListener((position, v) -> {
            Intent intent = new Intent();
            intent.putExtra("box", new Gson().toJson(rows.get(position).box));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        });

        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        loadEndedBoxes();
        return rootView;
    }

    /**
     * Turns the spinner on through post unless it is already showing, then enqueues the endedBoxes
     * request. The retry hook calls this method again, and both failure callbacks show a toast and
     * hide the spinner.
     */
    void loadEndedBoxes() {
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
            });
        }

        ApiClient.getInstance(context).withRetry(() -> {
            loadEndedBoxes();
        }).withFailure(new ApiClient.FailureListener() {
            @Override
            public void onError() {
                Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                recyclerView.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

            @Override
            public void onStatusCode(int code) {

            }

            @Override
            public void onFailure() {
                Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                recyclerView.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

            @Override
            public void onException(Throwable error) {

            }
        }).withResponse(response -> {
            recyclerView.post(() -> {
                swipeRefreshLayout.setRefreshing(false);
            });
            // On success both lists are cleared and refilled with the same rows, and an empty
            // result shows the blank message. Any other status shows the server's message and
            // leaves the lists as they were.
            if (response.status.equals("success")) {
                requestMode = "do";
                rows.clear();
                allRows.clear();
                if (response.rows.size() > 0) {
                    blankMessage.setVisibility(View.GONE);

                    rows.addAll(response.rows);
                    allRows.addAll(response.rows);

                    adapter.setHasMore(true);
                    adapter.notifyDataSetChanged();
                } else {
                    blankMessage.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
            }
        }).enqueue(ApiClient.getInstance(context).getService().endedBoxes());
    }




}
