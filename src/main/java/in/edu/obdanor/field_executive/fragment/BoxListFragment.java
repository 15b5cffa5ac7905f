/*
 * Shows the boxes placed on the server in a RecyclerView, pages more in on demand, and offers
 * search, sort, filter and adding a box. loadBoxes fetches the first page with the current
 * sortOrder and optional filter, and onRefreshResponse replaces the lists; the adapter's load-more
 * callback leads to loadBoxesAfter, whose onPageResponse appends. rows is the list the adapter
 * draws, while allRows keeps every paged row so clearing a search can restore it. A new filter
 * result, a sticky refresh event, or a sort while more pages remain reload from the first page.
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
import in.edu.obdanor.field_executive.model.Filter;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rxbinding.RxSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoxListFragment extends Fragment {
  View rootView;
  Context context;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.add)
  FloatingActionButton add;
  String mode = "do";
  /**
   * Sent with every page request; the sort menu item toggles it between ASC and DESC.
   */
  String sortOrder = "ASC";
  FormRowAdapter adapter;
  /**
   * The adapter was given this exact list, so it is changed in place with clear and addAll, then
   * adapter.reset redraws.
   */
  List rows;
  /**
   * Every row paged in, kept apart from search results so rows can be refilled from it.
   */
  List allRows;
  SearchView searchView;
  /**
   * Held so the previous search pipeline can be ended when the menu is rebuilt or the fragment is
   * destroyed.
   */
  Subscription searchSubscription;
  /**
   * Matched in onActivityResult to recognise the result of the filter screen started from the
   * menu.
   */
  final int requestCode = 90029;
  @BindView(R.id.blank_message)
  RelativeLayout blankMessage;
  /**
   * Null until the filter screen returns one; while null, loads use the placedBoxes overloads that
   * take no filter.
   */
  Filter filter;

  public BoxListFragment() {
  }

  private static String trimQuery(CharSequence q) {
    return q.toString().trim();
  }

  /**
   * 403 and 404 replace the logged message with the bare status code; any other error logs its own
   * message.
   */
  private static void logError(Throwable throwable) {
    Log.e("Ac ER", throwable.toString());
    String message = throwable.getMessage();
    if (throwable instanceof HttpException) {
      HttpException error = (HttpException) throwable;
      if (error.code() == 403) {
        message = "403";
      } else if (error.code() == 404) {
        message = "404";
      }
    }
    Log.e("Ac Er", message);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
      //do filter
      filter = new Gson().fromJson(data.getStringExtra("filter"), Filter.class);
      // Paging is re-enabled because the new filter starts again from the first page.
      adapter.hasMore = true;
      loadBoxes();
    }
  }

  @OnClick(R.id.add)
  void onClick(View v) {
    // FragmentHandlerActivity picks the fragment to show from the "fragment" extra, here boxAdd.
    Intent intent = new Intent(context, FragmentHandlerActivity.class);
    intent.putExtra("title", "Place Mahabba Box");
    intent.putExtra("fragment", "boxAdd");
    startActivity(intent);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.work_offline_menu, menu);

    final MenuItem searchItem = menu.findItem(R.id.search);
    // searchView is assigned only here; onPageResponse, reorderRows and loadMoreFromLast read its
    // query.
    searchView = (SearchView) searchItem.getActionView();
    searchView.setQueryHint("Search...");

    // A query passes only after 250 ms with no newer one. It is then trimmed, the first one is
    // skipped, and each remaining query starts a search whose result replaces the shown rows. A
    // newer query drops the older search, and a failed search is logged and ends only itself.
    if (searchSubscription != null) searchSubscription.unsubscribe();
    searchSubscription = RxSearchView.queryTextChanges(searchView)
        .debounce(250, TimeUnit.MILLISECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .map(queryTextEvent -> {
          return trimQuery(queryTextEvent);
        })
        .skip(1) //skip first search event
        .switchMap(query -> {
          return searchBoxes(query)
              .doOnError(throwable -> {
                logError(throwable);
              })
              .onErrorResumeNext(Observable.<RemoteResponse>empty());
        })
        .observeOn(AndroidSchedulers.mainThread())//makes sure on main thread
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
          public void onNext(RemoteResponse response) {
            Log.e("RES", new Gson().toJson(response));
            if (response != null) {
              if (response.status.equals("success")) {
                // rows is emptied even when the search returns no matches, leaving an empty list.
                rows.clear();
                List targetAllList;
                List targetList;
                // If the query was cleared by the time the result arrives, rows is refilled from
                // allRows instead of the response, restoring the paged list.
                if (TextUtils.isEmpty(searchView.getQuery())) {
                  targetList = rows;
                  targetAllList = allRows;
                } else {
                  targetList = rows;
                  targetAllList = response.rows;
                }
                targetList.addAll(targetAllList);
                // reset makes the adapter redraw from the changed rows.
                adapter.reset();
              }
            }
          }
        });

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
    context = getActivity();
    ButterKnife.bind(this, rootView);

    add.setImageResource(R.drawable.add2);

    // The pull gesture is off; the layout serves only as a spinner driven by setRefreshing.
    swipeRefreshLayout.setEnabled(false);

    // Both lists are new each time the view is created, and the adapter is built on rows.
    rows = new ArrayList<Row>();
    allRows = new ArrayList<Row>();
    adapter = new FormRowAdapter(context, rows);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setHasFixedSize(true);
    // The adapter calls this when it wants the next page.
    adapter.setLoadMoreListener(() -> {
      scheduleLoadMore();
    });
    recyclerView.setAdapter(adapter);
    // Turning the options menu on leads to onCreateOptionsMenu, which sets up searchView and the
    // search pipeline.
    setHasOptionsMenu(true);
    // First page load for the new view.
    loadBoxes();

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so a sticky event posted while stopped is
    // delivered on the next start.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Ends the search pipeline so it stops calling back into this fragment.
    if (searchSubscription != null) searchSubscription.unsubscribe();
    super.onDestroy();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(Bundle event) {
    if (event == null) return;

    // Removing the sticky event keeps it from being delivered again on the next registration.
    EventBus.getDefault().removeStickyEvent(event);
    if ("refresh".equals(event.getString("action"))) {
      loadBoxes();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Take appropriate action for each action item click
    switch (item.getItemId()) {
      case R.id.sort:
        if (sortOrder.equals("ASC")) {
          sortOrder = "DESC";
        } else {
          sortOrder = "ASC";
        }
        // While the server has more pages, the order must come from the server, so everything
        // reloads; once all pages are in, the loaded lists are reversed in memory instead.
        if (adapter.hasMore) {
          loadBoxes();
        } else {
          reorderRows();
        }
        break;

      case R.id.filter:
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("title", "Filter");
        intent.putExtra("fragment", "boxFilter");
        // The current filter goes to the filter screen as JSON so it can show it; the result
        // arrives in onActivityResult.
        intent.putExtra("data", new Gson().toJson(filter));
        startActivityForResult(intent, requestCode);
        break;

      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  private void stopRefreshing() {
    swipeRefreshLayout.setRefreshing(false);
  }

  private void onRefreshResponse(RemoteResponse response) {
    // Stopping the spinner is posted to the RecyclerView's queue like the start in loadBoxes, so
    // it runs after that start.
    recyclerView.post(this::stopRefreshing);
    if (response.status.equals("success")) {
      mode = "do";
      rows.clear();
      allRows.clear();
      // An empty first page shows the blank message and leaves the adapter's hasMore unchanged.
      if (response.rows.size() > 0) {
        blankMessage.setVisibility(View.GONE);
        rows.addAll(response.rows);
        allRows.addAll(response.rows);
        adapter.setHasMore(true);
      } else blankMessage.setVisibility(View.VISIBLE);
      adapter.reset();
    } else {
      // On a non-success status the lists keep their old rows and only the message is shown.
      Toast.makeText(context, "" + response.message, Toast.LENGTH_LONG).show();
    }
  }

  private void onPageResponse(RemoteResponse response) {
    swipeRefreshLayout.setRefreshing(false);
    if (response.status.equals("success")) {
      mode = "do";
      // An empty page marks the end, so the adapter is told there is nothing more. A page that
      // comes back while a search is shown only joins allRows.
      if (response.rows.size() > 0) {
        // A page that arrives during a search is kept in allRows only, so the matches on screen
        // are not mixed with it.
        if (TextUtils.isEmpty(searchView.getQuery())) rows.addAll(response.rows);
        allRows.addAll(response.rows);

        adapter.reset();
        adapter.setHasMore(true);
      } else {
        //its last...
        adapter.setHasMore(false);
      }
    } else {
      Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
    }
  }

  private void showRefreshing() {
    swipeRefreshLayout.setRefreshing(true);
  }

  void loadBoxes() {
    // The spinner is started only if it is not already running, and the start is posted to the
    // RecyclerView's queue.
    if (!swipeRefreshLayout.isRefreshing())
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          swipeRefreshLayout.setRefreshing(true);
        }
      });

    Call<RemoteResponse> call;
    // Both overloads take sortOrder; the filtered one also sends the filter as JSON.
    if (filter == null)
      call = ApiClient.getInstance(context).getService().placedBoxes(sortOrder);
    else
      call =
          ApiClient.getInstance(context).getService()
              .placedBoxes(sortOrder, new Gson().toJson(filter));

    // A retry reruns loadBoxes from scratch; onFailure and onError show a toast and stop the
    // spinner, while status codes and exceptions are ignored here.
    ApiClient.getInstance(context).withRetry(() -> {
          loadBoxes();
        }
    ).withFailure(new ApiClient.FailureListener() {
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
          public void onStatusCode(int code) {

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
        }
    )
        .withResponse(response -> {
          // A success replaces both lists with the first page.
          onRefreshResponse(response);
        })
        .enqueue(call);
  }

  /**
   * The request runs on the io scheduler; switchMap in the search pipeline subscribes to it and
   * drops it when a newer query arrives.
   */
  private Observable<RemoteResponse> searchBoxes(final String query) {
    Log.e("LO", "" + query.toString());

    return ApiClient.getInstance(context).getService().searchBox(query.toString())
        .subscribeOn(Schedulers.io());
  }

  /**
   * Retries repeat the same page request with the same date and id.
   */
  private void retryLoadAfter(String date, String id) {
    loadBoxesAfter(date, id);
  }

  /**
   * Requests the page that follows the row with this date and placement id, in the current
   * sortOrder and under the current filter.
   */
  void loadBoxesAfter(String date, String id) {
    Log.e("LASTDATE", date);
    Log.e("LASTID", id);
    if (!swipeRefreshLayout.isRefreshing()) recyclerView.post(() -> showRefreshing());

    Call<RemoteResponse> call;
    if (filter == null)
      call = ApiClient.getInstance(context).getService().placedBoxes(sortOrder, date, id);
    else
      call =
          ApiClient.getInstance(context).getService()
              .placedBoxes(sortOrder, date, id, new Gson().toJson(filter));

    // Unlike loadBoxes, failures here stop the spinner directly, and a success goes to
    // onPageResponse, which appends.
    ApiClient.getInstance(context).withRetry(() -> {
          retryLoadAfter(date, id);
        }
    ).withFailure(new ApiClient.FailureListener() {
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
        }
    )
        .withResponse(response -> {
          onPageResponse(response);
        })
        .enqueue(call);
  }

  private void loadMoreFromLast() {
    // while a search query is active, do not load more
    if (!TextUtils.isEmpty(searchView.getQuery())) return;
    // The last row in rows marks where the next page begins, e.g. with 20 rows the date and
    // placement id of the box at index 19 are sent.
    int last = rows.size() - 1;
    loadBoxesAfter(((Row) rows.get(last)).box.dateMySql,
        ((Row) rows.get(last)).box.placementId
    );
  }

  private void scheduleLoadMore() {
    // Posting runs the load on a later main-thread turn instead of inside the adapter's callback.
    recyclerView.post(() -> loadMoreFromLast());
  }

  // reverses the loaded rows, keeping the space rows at the end
  void reorderRows() {
    // With zero or one row there is nothing to reverse.
    if (rows.size() == 0 || rows.size() == 1) return;

    reverseKeepingSpaceRowsLast(rows);

    // allRows follows the new order so clearing a search shows the reversed list. During a search
    // rows holds only the matches, so allRows is reversed the same way on its own.
    if (TextUtils.isEmpty(searchView.getQuery())) {
      allRows.clear();
      allRows.addAll(rows);
    } else {
      reverseKeepingSpaceRowsLast(allRows);
    }

    adapter.reset();
  }

  /**
   * Walks the list from the end, collecting data rows and space rows apart, then writes data rows
   * first; for A, B, S, C with S a space row the result is C, B, A, S.
   */
  private static void reverseKeepingSpaceRowsLast(List rows) {
    List dataRows = new ArrayList();
    List spaceRows = new ArrayList();

    for (int i = rows.size() - 1; i >= 0; i--) {
      if (((Row) rows.get(i)).rowType.equals("space")) {
        spaceRows.add(rows.get(i));
      } else {
        dataRows.add(rows.get(i));
      }
    }

    rows.clear();
    rows.addAll(dataRows);
    rows.addAll(spaceRows);
  }
}
