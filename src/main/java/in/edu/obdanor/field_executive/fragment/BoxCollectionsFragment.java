/*
 * Shows the user's box collections in a list that is filled page by page from the server and can
 * be searched from the menu. `rows` is the list the adapter displays. `unfilteredRows` keeps every
 * paged row apart from search results, so emptying the query brings the full list back.
 * `loadBoxCollections` replaces both lists with the first page. `loadMoreBoxCollections` runs from
 * the adapter's load-more callback; it sends the last row's date and id as the cursor and appends
 * the page. A full reload follows an OK return from the add screen, or a sticky EventBus Bundle
 * whose action is "refresh". The fragment listens for that event only between onStart and onStop.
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import network.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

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

public class BoxCollectionsFragment extends Fragment {
    /**
     * The host activity, taken in onCreateView. The API client, intents and toasts all use it.
     */
    Context context;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.add)
    FloatingActionButton add;

    /**
     * The list object handed to the adapter. It is only ever cleared and refilled in place,
     * followed by adapter.reset(), so the adapter's reference stays valid. It holds Row objects,
     * cast where they are read.
     */
    List rows;

    FormRowAdapter adapter;

    String loadMode = "do";
    /**
     * Every row loaded by the first-page and paging requests, whatever the search state. It
     * restores `rows` when the query becomes empty.
     */
    List unfilteredRows;

    SearchView searchView;
    /**
     * Kept so the search pipeline can be cancelled when the menu is rebuilt and in onDestroy.
     */
    Subscription searchSubscription;

    View rootView;

    /**
     * Request 1001 is the add screen started by onClick. Only RESULT_OK reloads from the first
     * page; a cancelled return leaves the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    loadBoxCollections();
                }
                break;
        }
    }

    /**
     * startActivityForResult is called on the fragment, so the result comes back to this
     * fragment's onActivityResult. The extras name the screen the host activity should show.
     */
    @OnClick(R.id.add)
    void onClick(View v) {
        Intent i = new Intent(context, FragmentHandlerActivity.class);
        i.putExtra("title", "Add Box Collection");
        i.putExtra("fragment", "boxCollectionAdd");
        startActivityForResult(i, 1001);

    }

    public BoxCollectionsFragment() {
    }

    /**
     * Inflates the search menu and connects its query text to server-side search. The results
     * replace `rows` while a query is present.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");

        // Query changes are debounced by 250 ms, so fast typing sends one request per pause rather
        // than one per keystroke. A newer query drops the older search, and a failed search is
        // logged and ends only itself.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        searchSubscription = RxSearchView.queryTextChanges(searchView)
                .debounce(250, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, CharSequence>() {

                    @Override
                    public CharSequence call(CharSequence charSequence) {
                        // Surrounding spaces are dropped before the text is sent. An all-space
                        // query therefore goes out as an empty string.
                        return charSequence.toString().trim();
                    }
                })
                .skip(1) // ignore the initial query emitted on subscription
                .switchMap(new Func1<CharSequence, Observable<RemoteResponse>>() {
                    @Override
                    public Observable<RemoteResponse> call(CharSequence query) {
                        Log.e("LO", query + "");
                        return ApiClient.getInstance(context).getService().searchBoxCollection(query.toString())
                                .subscribeOn(Schedulers.io())
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        Log.e("Ac ER", e.toString());
                                        String error = e.getMessage();

                                        // The logged text becomes "403" or "404" for those HTTP
                                        // codes, and the exception message otherwise.
                                        if (e instanceof HttpException) {
                                            if (((HttpException) e).code() == 403) {
                                                error = "403";
                                            } else if (((HttpException) e).code() == 404) {
                                                error = "404";
                                            }
                                        }

                                        Log.e("Ac Er", error);
                                    }
                                })
                                .onErrorResumeNext(Observable.<RemoteResponse>empty());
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
                    public void onNext(RemoteResponse boxResponse) {
                        Log.e("RES", new Gson().toJson(boxResponse));
                        // Any status other than "success" is ignored, and the list stays as it
                        // was.
                        if (boxResponse != null && boxResponse.status.equals("success")) {
                            rows.clear();
                            // This tests the box's current text, not the query that produced the
                            // response. If the user cleared the box, the empty-string search still
                            // returns, but `unfilteredRows` is shown instead of its rows.
                            rows.addAll(TextUtils.isEmpty(searchView.getQuery()) ? unfilteredRows : boxResponse.rows);
                            adapter.reset();

                        }

                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the views, creates both lists and the adapter, and installs the paging and click
     * listeners. It then enables the menu and starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_box_collections, container, false);

        context = getActivity();
        ButterKnife.bind(this, rootView);

        // The pull gesture is disabled. The spinner is only switched on and off in code as a
        // loading indicator.
        swipeRefreshLayout.setEnabled(false);

        add.setImageResource(R.drawable.ic_add_white);

        // Both lists are new each time the view is created, so a recreated view is empty until
        // loadBoxCollections responds.
        rows = new ArrayList<Row>();
        unfilteredRows = new ArrayList<>();

        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        adapter.setLoadMoreListener(new FormRowAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("CALLED", "onLoadMore");

                // While a query is shown, `rows` holds search results. Its last row is not the end
                // of the paged list, so no page is requested.
                if (!TextUtils.isEmpty(searchView.getQuery()))
                    return;

                Log.e("CALLED", "IN");
                // post runs the request on a later turn of the main loop, outside the adapter's
                // callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The last displayed row's collection date and id are passed as the cursor
                        // for the next page.
                        int index = rows.size() - 1;
                        loadMoreBoxCollections(((Row) rows.get(index)).collection.dateMySql,
                                ((Row) rows.get(index)).collection.id);
                    }
                });
            }
        });

        adapter.setItemClickListener(new FormRowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The edit screen is started without a result request, so returning from it does
                // not pass through onActivityResult. The list reloads from here only when a
                // "refresh" event reaches onMessageEvent.
                Intent i = new Intent(context, FragmentHandlerActivity.class);
                i.putExtra("title", "Edit Box Collection");
                i.putExtra("fragment", "boxCollectionEdit");
                // The tapped row's collection is sent as JSON in the "data" extra.
                i.putExtra("data", new Gson().toJson(((Row) rows.get(position)).collection));

                context.startActivity(i);
            }
        });

        recyclerView.setAdapter(adapter);


        // Without this call onCreateOptionsMenu never runs, and the search pipeline and
        // `searchView` would not exist.
        setHasOptionsMenu(true);
        loadBoxCollections();
        return rootView;
    }


    /**
     * Fetches the first page. On success it replaces `rows` and `unfilteredRows` with it, whatever
     * was shown before.
     */
    void loadBoxCollections() {
        // The spinner is switched on in a posted task so it shows after layout; this is skipped if
        // it is already showing.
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
                        // A retry runs the whole method again, which shows the spinner and builds
                        // a fresh request.
                        loadBoxCollections();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse remoteResponse) {
                        // The spinner is stopped before the status check, so it also clears when
                        // the server reports a failure.
                        swipeRefreshLayout.setRefreshing(false);

                        if (remoteResponse.status.equals("success")) {
                            loadMode = "do";
                            rows.clear();
                            unfilteredRows.clear();

                            // An empty first page does not call setHasMore(true).
                            if (remoteResponse.rows.size() > 0) {
                                rows.addAll(remoteResponse.rows);
                                unfilteredRows.addAll(remoteResponse.rows);
                                adapter.setHasMore(true);
                            }

                            // reset runs even when the page is empty, so any previously shown rows
                            // disappear.
                            adapter.reset();

                        } else {
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        }


                    }
                })
                .enqueue(ApiClient.getInstance(context)
                        .getService()
                        .boxCollections());
    }

    /**
     * Fetches the page that follows the given cursor and appends it. It mirrors
     * loadBoxCollections' spinner and error handling.
     */
    void loadMoreBoxCollections(String lastDate, String lastId) {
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
                        // A retry repeats the request with the same cursor.
                        loadMoreBoxCollections(lastDate, lastId);
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Loading error... retry!", Toast.LENGTH_LONG).show();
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


                        if (remoteResponse.status.equals("success")) {
                            loadMode = "do";
                            // A page that comes back while a search is shown only joins
                            // unfilteredRows.
                            if (remoteResponse.rows.size() > 0) {
                                // Checks the box's text at response time, like the search handler
                                // does.
                                if (TextUtils.isEmpty(searchView.getQuery())) rows.addAll(remoteResponse.rows);
                                unfilteredRows.addAll(remoteResponse.rows);

                                // reset runs after every non-empty page, even when only
                                // `unfilteredRows` grew during a search.
                                adapter.reset();
                            } else {
                                // An empty page is the only place paging is marked finished. It is
                                // set back to true only by a successful non-empty first-page load.
                                adapter.setHasMore(false);
                            }


                        } else {
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                        }


                    }
                })
                .enqueue(ApiClient.getInstance(context)
                        .getService()
                        .boxCollections(lastDate, lastId));
    }

    // Handles sticky Bundle events; a "refresh" action reloads the list
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle data) {
        // Guards against a null event before it is used.
        if (data == null)
            return;

        // Removing the sticky event stops EventBus from redelivering it at the next register in
        // onStart. Without this, every restart of the fragment would reload again.
        EventBus.getDefault().removeStickyEvent(data);

        if ("refresh".equals(data.getString("action"))) {
            loadBoxCollections();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky Bundle posted while the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops search responses from touching `rows` or the adapter after the fragment is
        // destroyed.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        super.onDestroy();
    }
}
