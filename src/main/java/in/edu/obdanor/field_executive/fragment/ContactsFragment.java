/*
 * Shows a paged list of contacts from the remote service in a RecyclerView. onCreateView binds the
 * views, gives a ContactAdapter the shared contacts list and starts loadInitialContacts, which
 * asks for offset 0 and replaces the list. When the adapter asks for more rows, the request goes
 * through onLoadMore and loadNextContacts to loadContacts, whose handler appends the new page. The
 * swipe-refresh layout serves only as a busy spinner: every request shows it and every handled
 * outcome hides it, always through recyclerView.post.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.ContactAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import network.ApiClient;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.RemoteResponse;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    View rootView;
    Context activity;
    /**
     * Set back to "do" after each successful response.
     */
    String state="do";
    List contacts;
    ContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        activity = getActivity();
        ButterKnife.bind(this, rootView);
        // The pull gesture is turned off, so the spinner only appears when a request sets it from
        // code.
        swipeRefreshLayout.setEnabled(false);

        contacts = new ArrayList<>();
        // The adapter gets this same list instance, so later edits to contacts show once the
        // adapter is reset.
        adapter = new ContactAdapter(activity, contacts);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The adapter calls this when it needs more rows; the actual fetch is deferred in
        // onLoadMore.
        adapter.setLoadMoreListener(()->onLoadMore());
        recyclerView.setAdapter(adapter);

        setHasOptionsMenu(true);

        // The first page is requested on every onCreateView, so a recreated view always starts
        // again from offset 0.
        loadInitialContacts();

        return rootView;
    }

    void loadInitialContacts() {
        // The check avoids setting the spinner again while one is already showing; posting defers
        // the change to the view's UI-thread queue instead of running it during view creation.
        if (!swipeRefreshLayout.isRefreshing()) recyclerView.post(()->showRefreshing());

        // The retry action, failure listener and response handler are all registered on the client
        // before enqueue sends the call.
        ApiClient
                .getInstance(activity)
                .withRetry(this::loadInitialContacts)
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onError() {
                        // Only onError and onFailure react here: each shows a toast and hides the
                        // spinner. onException and onStatusCode have empty bodies.
                        Toast.makeText(activity,"Loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterError());
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity,"Loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterRetry());
                    }


                    private void hideRefreshingAfterError() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    private void hideRefreshingAfterRetry() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .withResponse((RemoteResponse response)->handleContactsLoaded(response))
                .enqueue(ApiClient.getInstance(activity).getService().contacts(0));
    }

    private void onLoadMore() {
        // Posting starts the fetch after the adapter's callback has returned, not inside it.
        recyclerView.post(()->loadNextContacts());
    }

    private void loadNextContacts() {
        // The offset is the number of contacts already held; for example, after 20 rows have
        // loaded, the next request asks for offset 20.
        loadContacts(contacts.size());
    }

    void loadContacts(int offset) {
        if (!swipeRefreshLayout.isRefreshing()) recyclerView.post(()->showRefreshingOnPost());
        ApiClient
                .getInstance(activity)
                .withRetry(()->fetchContacts(offset))
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity,"Loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterError());
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity,"Loading error... retry!",Toast.LENGTH_LONG).show();
                        recyclerView.post(()->hideRefreshingAfterRetry());
                    }


                    private void hideRefreshingAfterError() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    private void hideRefreshingAfterRetry() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .withResponse((RemoteResponse response)->handleContactsPage(response))
                .enqueue(ApiClient.getInstance(activity).getService().contacts(offset));
    }

    private void fetchContacts(int offset) {
        loadContacts(offset);
    }

    /**
     * The spinner is hidden whatever the status. On success the list is cleared and refilled;
     * otherwise the server's message is shown and the old rows stay.
     */
    private void handleContactsLoaded(RemoteResponse response) {
        recyclerView.post(()->hideRefreshing());
        if (response.status.equals("success")) {
            state = "do";
            contacts.clear();
            if (response.contacts.size() > 0) {
                contacts.addAll(response.contacts);
                // hasMore is turned on only when the first page has rows; an empty first page
                // leaves the flag unchanged.
                adapter.setHasMore(true);
            }
            // Called after the clear even when nothing arrived, so an empty result also reaches
            // the adapter.
            adapter.reset();
        } else Toast.makeText(activity,response.message,Toast.LENGTH_LONG).show();
    }

    /**
     * Appends one page. An empty successful page marks the end of the list with setHasMore(false)
     * and skips reset.
     */
    private void handleContactsPage(RemoteResponse response) {
        recyclerView.post(() -> hideRefreshingOnPost());
        if (response.status.equals("success")) {
            state = "do";
            if (response.contacts.size() > 0) {
                contacts.addAll(response.contacts);
                adapter.reset();
            } else adapter.setHasMore(false);
        } else Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
    }

    /**
     * These four helpers only toggle the spinner, and each one is called only from a
     * recyclerView.post lambda.
     */
    private void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }
    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showRefreshingOnPost() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshingOnPost() {
        swipeRefreshLayout.setRefreshing(false);
    }

}
