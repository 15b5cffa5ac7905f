/*
 * Fetches the executive profile from the server through ApiClient and shows it as rows in a
 * RecyclerView through FormRowAdapter. onCreateView binds the views, hides the save button, turns
 * off the pull gesture, connects the adapter to the profileRows list and then starts loadProfile.
 * loadProfile shows the spinner and enqueues the executiveProfile request. On a "success" status
 * it replaces the list contents in place, so the adapter, which holds the same list, sees the
 * change.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.RemoteResponse;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    @BindView(R.id.save)
    FloatingActionButton save;
    Context context;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    View view;
    /**
     * This is the same instance the adapter was built with, so it is only cleared and refilled,
     * never reassigned.
     */
    List profileRows;
    FormRowAdapter adapter;

    void loadProfile() {
        // The spinner is shown only when it is not already on. post queues setRefreshing to run
        // later on the UI thread, after onCreateView has returned.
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
                        // Retrying calls loadProfile again, which builds and enqueues a fresh
                        // request.
                        loadProfile();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStatusCode(int statusCode) {

                    }

                    @Override
                    public void onError() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse remoteResponse) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Any status other than "success" only stops the spinner and leaves the
                        // list as it was.
                        if (remoteResponse.status.equals("success")) {
                            // The list is cleared first so that an empty result empties it: three
                            // old rows plus zero new rows leave zero rows.
                            profileRows.clear();
                            if(remoteResponse.rows.size() > 0){
                                profileRows.addAll(remoteResponse.rows);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .enqueue(ApiClient.getInstance(context).getService().executiveProfile());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycler_view, container, false);
        // The context must be set before binding and loading, because loadProfile and the adapter
        // both use it.
        this.context = getActivity();
        ButterKnife.bind(this, view);
        save.setVisibility(View.GONE);
        // With the gesture off, the spinner is driven only by loadProfile and its listeners.
        swipeRefreshLayout.setEnabled(false);
        profileRows = new ArrayList();
        adapter = new FormRowAdapter(context, profileRows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        loadProfile();
        return view;
    }
}
