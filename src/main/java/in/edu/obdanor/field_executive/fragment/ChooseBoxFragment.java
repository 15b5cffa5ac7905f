/*
 * Shows a list of placed boxes fetched from the server and lets the user pick one, which goes back
 * to the calling activity as JSON in the result. loadBoxes fetches the first page. loadBoxesPage
 * appends later pages, keyed on the last shown row. The menu's search view runs server searches
 * whose matches replace the shown list. Two lists are shared: rows is what the adapter draws, and
 * allRows keeps every loaded row so the full list can be restored when the search is cleared. The
 * sort item flips sortOrder and then either reloads from the server or reverses the loaded rows in
 * place.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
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
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rxbinding.RxSearchView;

public class ChooseBoxFragment extends Fragment {

    /**
     * Inflated layout, kept from onCreateView.
     */
    View rootView;
    /**
     * The host activity, taken in onCreateView and used for the API client, the adapter and
     * toasts; it is null until onCreateView runs.
     */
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
     * The list the adapter was built with; it is only cleared and refilled in place, never
     * replaced, so the adapter keeps drawing this same object.
     */
    List<Row> rows;
    /**
     * Every row loaded through loadBoxes and loadBoxesPage, unfiltered; search results never enter
     * it, so it is the source for restoring the list when the query is emptied.
     */
    List<Row> allRows;
    FormRowAdapter adapter;
    /**
     * Set in onCreateOptionsMenu; the load-more listener, loadBoxesPage and reorderRows all read
     * its query, so they rely on the menu having been built first.
     */
    SearchView searchView;
    /**
     * Holds the running search pipeline so that a rebuilt menu or onDestroy can cancel it.
     */
    Subscription searchSubscription;

    String requestMode = "do";

    public ChooseBoxFragment() {
    }

    /**
     * Builds the menu and its search view, then starts the search pipeline; any earlier
     * subscription is cancelled first because this can run again when the menu is rebuilt.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search...");


        // Search pipeline. A 250 ms debounce keeps each keystroke from hitting the server, and the
        // query is trimmed before it is sent. The first emitted value is dropped, so it sends no
        // request. A newer query drops the older search, and a failed search is logged and ends
        // only itself.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        searchSubscription = RxSearchView.queryTextChanges(searchView)
                .debounce(250, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(charSequence -> charSequence.toString().trim())
                .skip(1)
                .switchMap(query -> {
                    Log.e("LO", "" + query.toString());
                    return ApiClient.getInstance(context)
                            .getService()
                            .searchBox(query.toString())
                            .subscribeOn(Schedulers.io())
                            .doOnError(throwable -> {
                                Log.e("Ac ER", throwable.toString());
                                // The status-code mapping only changes the text written to the
                                // log; nothing of it reaches the user.
                                String msg = throwable.getMessage();
                                if (throwable instanceof HttpException) {
                                    HttpException httpException = (HttpException) throwable;
                                    if (httpException.code() == 403) {
                                        msg = "403";
                                    } else if (httpException.code() == 404) {
                                        msg = "404";
                                    }
                                }
                                Log.e("Ac Er", msg);
                            })
                            .onErrorResumeNext(Observable.empty());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.e("COMPLETED", "--");
                    }

                    // A failed search resumes empty inside switchMap, so search failures do not
                    // arrive here.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("ERROR", e.getMessage() + "");
                    }

                    @Override
                    public void onNext(RemoteResponse response) {
                        Log.e("RES", new Gson().toJson(response));
                        // A response whose status is not success is ignored, and the shown list
                        // stays as it was.
                        if (response != null && response.status.equals("success")) {
                            rows.clear();

                            // This reads the search view's current text, not the query that
                            // produced the response: if the box is cleared after typing "ab" but
                            // before the "ab" results arrive, allRows is shown instead of those
                            // matches.
                            if (!TextUtils.isEmpty(searchView.getQuery())) {
                                rows.addAll(response.rows);
                            } else {
                                rows.addAll(allRows);
                            }
                            adapter.reset();
                        }
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds views, creates both lists and the adapter, wires paging and item taps, then starts the
     * first load; setHasOptionsMenu makes the system call onCreateOptionsMenu, which creates
     * searchView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.swipe_refresh_recyclerview_layout, container, false);
        context = getActivity();
        ButterKnife.bind(this, rootView);

        add.setImageResource(R.drawable.ic_add_white_24dp);
        // The pull gesture is turned off, so the spinner only marks loads started in code.
        swipeRefreshLayout.setEnabled(false);

        rows = new ArrayList<>();
        allRows = new ArrayList<>();
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Paging continues from the last shown row: its box date and placement id are passed to
        // loadBoxesPage as the cursor for the next page.
        adapter.setLoadMoreListener(() -> {
            // Posted to the recycler view, so the work runs on the main thread after the current
            // callback returns.
            recyclerView.post(() -> {
                // no paging while a search is shown
                if(!TextUtils.isEmpty(searchView.getQuery())){
                    return;
                }
                int lastPosition = rows.size() - 1;
                loadBoxesPage(rows.get(lastPosition).box.dateMySql,
                        rows.get(lastPosition).box.placementId);


            });
        });

        // A tap returns the tapped row's box, serialized with Gson under the "box" extra, as
        // RESULT_OK and closes the host activity; the caller receives it only if it started that
        // activity for a result.
        adapter.setItemClickListener((position, v) -> {
            Log.e("Arrived", "at ChooseFragment");
            Intent intent = new Intent();
            intent.putExtra("box", new Gson().toJson(rows.get(position).box));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        });

        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        loadBoxes();
        return rootView;
    }


    /**
     * Sent to placedBoxes on every first load and every page; starts as ASC and is flipped by the
     * sort menu item.
     */
    String sortOrder = "ASC";

    /**
     * Loads the first page and replaces both lists. The spinner is turned on through post only
     * when it is not already showing. The retry hook calls this method again, and both failure
     * callbacks show a toast and hide the spinner.
     */
    void loadBoxes() {
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
            });
        }

        ApiClient.getInstance(context).withRetry(() -> {
            loadBoxes();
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
            // Any other status shows the server's message and leaves both lists untouched.
            if (response.status.equals("success")) {
                requestMode = "do";
                rows.clear();
                allRows.clear();
                if (response.rows.size() > 0) {
                    blankMessage.setVisibility(View.GONE);

                    rows.addAll(response.rows);
                    allRows.addAll(response.rows);

                    // A non-empty first page always turns paging on; only an empty later page in
                    // loadBoxesPage turns it off.
                    adapter.setHasMore(true);
                    adapter.notifyDataSetChanged();
                } else {
                    blankMessage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
            }
        }).enqueue(ApiClient.getInstance(context).getService().placedBoxes(sortOrder));
    }

    /**
     * Fetches the page after the row named by lastDate and lastId and appends it. A page with rows
     * always goes into allRows and keeps paging on. An empty page turns paging off, which also
     * makes the sort item reverse the loaded rows locally instead of reloading.
     */
    void loadBoxesPage(String lastDate, String lastId) {
        Log.e("LASTDATE", lastDate);
        Log.e("LASTID", lastId);
        if (!swipeRefreshLayout.isRefreshing()) {
            recyclerView.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
            });
        }

        ApiClient.getInstance(context).withRetry(() -> {
            loadBoxesPage(lastDate, lastId);

        }).withFailure(new ApiClient.FailureListener() {
            @Override
            public void onError() {
                Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStatusCode(int code) {

            }

            @Override
            public void onFailure() {
                Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(Throwable error) {

            }
        }).withResponse(response -> {
            swipeRefreshLayout.setRefreshing(false);
            if (response.status.equals("success")) {
                requestMode = "do";
                // A page that comes back while a search is shown only joins allRows.
                if (response.rows.size() > 0) {
                    if (TextUtils.isEmpty(searchView.getQuery())) rows.addAll(response.rows);
                    allRows.addAll(response.rows);
                    adapter.reset();
                    adapter.setHasMore(true);
                } else {
                    // An empty page ends paging and leaves both lists as they are.
                    adapter.setHasMore(false);
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
            }
        }).enqueue(ApiClient.getInstance(context).getService().placedBoxes(sortOrder, lastDate, lastId));
    }


    // Reverses the rows locally, keeping "space" rows at the end.
    void reorderRows() {
        // Zero or one row has no order to change, so nothing is done.
        if (rows.size() == 0 || rows.size() == 1)
            return;
        reverseKeepingSpaceRowsLast(rows);

        // allRows takes the new order so that a cleared search shows it. During a search rows
        // holds only the matches, so allRows is reversed the same way on its own.
        if (TextUtils.isEmpty(searchView.getQuery())) {
            allRows.clear();
            allRows.addAll(rows);
        } else {
            reverseKeepingSpaceRowsLast(allRows);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the reversed list in one pass from the end, sending space rows to a separate list
     * that is appended afterwards; for example A, space, B, C becomes C, B, A, space. Each group
     * keeps its reversed relative order, and the given list is changed in place.
     */
    private static void reverseKeepingSpaceRowsLast(List<Row> rows) {
        List<Row> newrows = new ArrayList<>();
        List<Row> spaceRows = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).rowType.equals("space")) {
                spaceRows.add(rows.get(i));
            } else {
                newrows.add(rows.get(i));
            }
        }
        rows.clear();
        rows.addAll(newrows);
        rows.addAll(spaceRows);
    }


    /**
     * Opens FragmentHandlerActivity with extras naming the fragment to show and its title, so a
     * new box can be placed.
     */
    @OnClick(R.id.add)
    void onClick(View view) {
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("title", "Place Mahabba Box");
        intent.putExtra("fragment", "boxAdd");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the search pipeline so that no result is delivered to a destroyed fragment.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Each tap on the sort item flips sortOrder, for example from ASC to DESC, before the list is
     * reloaded or reordered.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.sort) {
            if (sortOrder.equals("ASC")) {
                sortOrder = "DESC";
            } else {
                sortOrder = "ASC";
            }
            // reload from the server while more pages remain, else reorder what is loaded
            if (adapter.hasMore) {
                loadBoxes();
            } else {
                reorderRows();
            }
        }
        return super.onOptionsItemSelected(item);

    }
}
