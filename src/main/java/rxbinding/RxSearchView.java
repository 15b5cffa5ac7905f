/*
 * Turns a SearchView's query into an Observable. Subscribing sets a query listener that forwards
 * each change and emits the current query at once; unsubscribing removes the listener.
 */
package rxbinding;

import androidx.appcompat.widget.SearchView;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * The query text of a SearchView as an Observable: the current query first, then every change.
 */
public class RxSearchView {
    public static Observable<CharSequence> queryTextChanges(SearchView view) {
        return Observable.create(subscriber -> {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView; submits are not
                    // emitted.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(query);
                    return true;
                }
            });
            subscriber.add(Subscriptions.create(() -> view.setOnQueryTextListener(null)));
            // The first item is the query already in the box, before any typing.
            subscriber.onNext(view.getQuery());
        });
    }
}
