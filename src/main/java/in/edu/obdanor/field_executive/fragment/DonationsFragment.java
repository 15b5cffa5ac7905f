/*
 * Shows a paged, searchable list of donations fetched through ApiClient, and opens the add and
 * edit screens for them. onCreateView binds the views, wires the adapter's load-more and
 * item-click callbacks, and starts the first load. loadDonations replaces the list, and
 * loadDonationsPage appends the page that follows the last shown row, keyed by that row's date and
 * id. Two lists are shared: rows is what the adapter displays, and allRows keeps every row loaded
 * so far so that clearing a search can restore the full list. The search stream is built in
 * onCreateOptionsMenu and ended in onDestroy, and the EventBus registration lasts from onStart to
 * onStop.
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
import android.view.View;
import android.view.ViewGroup;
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

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import rxbinding.RxSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DonationsFragment extends Fragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton add;


    View rootView;
    Context context;
    /**
     * rows is the list the adapter was built on, so each change to it is followed by
     * adapter.reset() to show it. allRows is what rows is refilled from once the search query is
     * empty again.
     */
    List<Row> rows, allRows;
    FormRowAdapter adapter;
    String loadState = "do";

    /**
     * Assigned only in onCreateOptionsMenu; the load-more callback, the page response and the
     * search results all read its query to tell whether a search is showing.
     */
    SearchView searchView;
    /**
     * Kept so that an earlier search stream can be ended before a new one is built, and again in
     * onDestroy.
     */
    Subscription searchSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        ButterKnife.bind(this, rootView);


        // The pull gesture is off, so the SwipeRefreshLayout only serves as a loading spinner that
        // the load methods switch on and off.
        swipeRefreshLayout.setEnabled(false);
        add.setImageResource(R.drawable.ic_add);

        rows = new ArrayList<>();
        allRows = new ArrayList<>();
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter.setLoadMoreListener(new FormRowAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("CALLED", "onLoadMore");
                // Paging stops while a query is shown, because rows then holds search results and
                // their last row does not mark the end of the paged list.
                if (!TextUtils.isEmpty(searchView.getQuery())) return;

                Log.e("CALLED", "IN");
                // The load is posted so that it runs after the adapter's callback has returned,
                // not inside it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is the last shown row; with 20 rows loaded, the date and id
                        // come from rows.get(19) and the server is asked for the rows after it.
                        int lastPosition = rows.size() - 1;
                        loadDonationsPage(rows.get(lastPosition).collection.dateMySql, rows.get(lastPosition).collection.id);
                    }
                });

            }
        });
        adapter.setItemClickListener(new FormRowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(context, FragmentHandlerActivity.class);
                intent.putExtra("title", "Edit Donation");
                intent.putExtra("fragment", "donationEdit");
                // The tapped row's collection goes to the edit screen as JSON in the "data" extra.
                // position indexes rows, which holds the search results while a search is shown.
                intent.putExtra("data", new Gson().toJson(rows.get(position).collection));
                context.startActivity(intent);

            }
        });
        recyclerView.setAdapter(adapter);

        // Makes the framework call onCreateOptionsMenu, where searchView and the search stream are
        // set up.
        setHasOptionsMenu(true);

        loadDonations();
        return rootView;
    }


    /**
     * Opens the add screen with request code 1001; onActivityResult reloads the first page only
     * when that screen returns RESULT_OK.
     */
    @OnClick(R.id.fab)
    void onClick(View view) {
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("title", "Add Donation");
        intent.putExtra("fragment", "donationAdd");
        startActivityForResult(intent, 1001);
    }

    /**
     * Fetches the first page from donations() and replaces both lists with it. This is the path
     * for the first load, for a successful add, and for a "refresh" event.
     */
    void loadDonations() {

        // The spinner is switched on only if it is not already showing, and through post so that
        // the change runs after the current layout pass.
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
                        // A retry rebuilds the whole request by calling this method again.
                        loadDonations();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        // Failure and error both show a toast and stop the spinner. The
                        // onStatusCode and onException callbacks take no action here.
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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
                        // On success both lists are cleared and refilled from the response.
                        // hasMore is set to true only when the first page is not empty, so an
                        // empty result leaves both lists empty with no paging. Any other status
                        // shows the server's message and keeps the current rows.
                        if (remoteResponse.status.equals("success")) {
                            loadState = "do";
                            rows.clear();
                            allRows.clear();
                            if (remoteResponse.rows.size() > 0) {
                                rows.addAll(remoteResponse.rows);
                                allRows.addAll(remoteResponse.rows);
                                adapter.setHasMore(true);
                            }
                            adapter.reset();
                        } else {
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .enqueue(ApiClient.getInstance(context).getService().donations());

    }

    /**
     * Requests the page after the row identified by lastDate and lastId, and appends it. The
     * spinner and error handling follow the same pattern as loadDonations.
     */
    void loadDonationsPage(final String lastDate, final String lastId) {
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

        ApiClient.getInstance(context)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry sends the same cursor again, so the same page is requested.
                        loadDonationsPage(lastDate, lastId);
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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

                            // New rows go into both lists so that allRows stays a superset of the
                            // paged list. A page that comes back while a search is shown only
                            // joins allRows.
                            if (remoteResponse.rows.size() > 0) {
                                if (TextUtils.isEmpty(searchView.getQuery())) rows.addAll(remoteResponse.rows);
                                allRows.addAll(remoteResponse.rows);
                                adapter.reset();
                            } else {
                                // An empty page marks the end of the list, so the adapter is told
                                // that no more pages exist.
                                adapter.setHasMore(false);
                            }
                        } else {
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .enqueue(ApiClient.getInstance(context).getService().donations(lastDate, lastId));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add screen (request 1001) reloads the list; if the add is
        // cancelled the list stays as it is.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                loadDonations();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        // The SearchView is the action view of the action_search item in R.menu.search.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        // Waits for 250 ms without typing before sending a query, and trims it, so "  abc " and
        // "abc" send the same text. skip(1) ignores the first query value. A newer query drops the
        // older search, and a failed search is logged and ends only itself.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        searchSubscription = RxSearchView.queryTextChanges(searchView)
                .debounce(250, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence charSequence) {
                        return charSequence.toString().trim();
                    }
                })
                .skip(1)
                .switchMap(new Func1<String, Observable<RemoteResponse>>() {
                    @Override
                    public Observable<RemoteResponse> call(String textSearch) {
                        Log.e("LO", textSearch + "");

                        // Each query runs searchDonation on the io scheduler. An error is logged
                        // and then replaced by an empty Observable, so the outer stream keeps
                        // running and later queries still search.
                        return ApiClient.getInstance(context).getService().searchDonation(textSearch.toString()).subscribeOn(Schedulers.io())
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        logError(e);
                                    }

                                    public void logError(Throwable e) {
                                        Log.e("Ac ER", e.toString());

                                        String error = e.getMessage();

                                        // HTTP 403 and 404 are logged as their bare codes, and any
                                        // other error is logged with its message.
                                        if (e instanceof HttpException) {

                                            HttpException httpException = (HttpException) e;
                                            if (httpException.code() == 403) {
                                                error = "403";
                                            } else if (httpException.code() == 404) {
                                                error = "404";
                                            }
                                        }
                                        Log.e("Ac Er", error);

                                    }
                                }).onErrorResumeNext(Observable.<RemoteResponse>empty());
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.e("COMPLETED", "--");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ERROR", "" + e.getMessage());
                    }

                    @Override
                    public void onNext(RemoteResponse remoteResponse) {
                        Log.e("RES", new Gson().toJson(remoteResponse));
                        // When the box is empty, rows is refilled from allRows, and otherwise from
                        // the search result. Clearing the box still sends an empty query, and a
                        // successful response to it brings the full paged list back.
                        if (remoteResponse != null)
                            if (remoteResponse.status.equals("success")) {
                                rows.clear();
                                rows.addAll(TextUtils.isEmpty(searchView.getQuery()) ? allRows : remoteResponse.rows);
                                adapter.reset();
                            }
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registration lasts only from onStart to onStop, refresh events are handled only
        // in that span; a sticky event posted while the fragment is stopped is delivered when it
        // registers again.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Bundle data) {

        if (data == null) return;


        // The sticky event is removed before it is handled, so the next onStart does not deliver
        // the same refresh again. Only an "action" of "refresh" reloads the first page.
        EventBus.getDefault().removeStickyEvent(data);
        if ("refresh".equals(data.getString("action"))) {
            // do self refresh
            loadDonations();
        }

    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Ends the search stream so that late responses no longer change the lists after the
        // fragment is destroyed.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        super.onDestroy();
    }
}
