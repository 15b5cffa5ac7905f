/*
 * Shows contacts with a single layout and asks a listener for more rows when the last row is
 * bound. It uses loading and hasMore to avoid repeat requests until reset clears loading.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.adapter.ContactHolder;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * Stays true from the moment a page is requested until reset is called, so the caller must
     * call reset after appending rows or no further page is ever requested.
     */
    public boolean loading = false;
    public boolean hasMore = false;
    ContactAdapter.LoadMoreListener loadMoreListener;

    Context context;
    List items;

    public ContactAdapter(Context context, List items) {
        this.context = context;
        // The list is held by reference, so rows the caller adds show up after reset or another
        // notify.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactHolder) holder, position);
    }

    public void reset() {
        notifyDataSetChanged();
        loading = false;
    }

    public void bindContact(ContactHolder holder, int position) {
        // Ask for the next page once the last row is bound
        if (position >= getItemCount() - 1 && hasMore && !loading) {
            if (loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
        }

        holder.bind(position, items, this);
    }


    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._contact_basic, parent, false);
        ContactHolder contactHolder = new ContactHolder(v);
        return contactHolder;
    }

    public void setLoadMoreListener(ContactAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
