/*
 * Renders a form as a list of mixed rows. Each row's rowType string maps to an integer view type,
 * which picks the holder to create, and every holder is bound with the shared row list and this
 * adapter. Holders, which get this adapter in bind, can report clicks and edits through
 * onItemClick and onFormChanged, which forward to optional listeners. Binding the last row while
 * hasMore is set, no load is pending and a load-more listener exists sets loading and calls that
 * listener; reset clears loading again.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import holder.DefaultRowHolder;

import in.edu.obdanor.field_executive.holder.BoxPlacementHolder;
import in.edu.obdanor.field_executive.holder.CollectionHolder;
import in.edu.obdanor.field_executive.holder.DailyCollectionHolder;
import in.edu.obdanor.field_executive.holder.FormAmountHolder;
import in.edu.obdanor.field_executive.holder.FormDateHolder;
import in.edu.obdanor.field_executive.holder.FormPickerHolder;
import in.edu.obdanor.field_executive.holder.FormSelectHolder;
import in.edu.obdanor.field_executive.holder.FormTextHolder;
import in.edu.obdanor.field_executive.holder.KeyValueHolder;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class FormRowAdapter extends RecyclerView.Adapter {

    /**
     * Set true when a page is requested and cleared only by reset, which blocks further requests
     * in between.
     */
    public boolean loading = false;
    /**
     * Set by the caller through setHasMore; while it is false, the last row never triggers
     * loading.
     */
    public boolean hasMore = false;
    LoadMoreListener loadMoreListener;
    ItemClickListener itemClickListener;
    FormChangeListener formChangeListener;
    Context context;
    List rows;

    /**
     * View type codes. They are constant variables, which lets onCreateViewHolder use them as case
     * labels. Code 1 is not listed there, so it reaches the fallback holder along with any other
     * value.
     */
    final int typeDefault = 1;
    final int typeFormText = 2;
    final int typeFormNumber = 3;
    final int typeFormAmount = 4;
    final int typeFormSelect = 5;
    final int typeFormDate = 6;
    final int typeKeyValue = 7;
    final int typeBoxPlacement = 8;
    final int typeBoxPlacementNt = 9;
    final int typeDailyCollection = 10;
    final int typeCollection = 11;
    final int typeFormPicker = 12;

    public FormRowAdapter(Context context, List rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setLoadMoreListener(FormRowAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setItemClickListener(FormRowAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFormChangeListener(FormChangeListener formChangeListener) {
        this.formChangeListener = formChangeListener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each element must be a Row, and its rowType must be non-null, because a switch on a null
        // string throws NullPointerException.
        String type = ((Row) rows.get(position)).rowType;

        switch (type){
            case "formText":
                return typeFormText;
            case "formNumber":
                return typeFormNumber;
            case "formAmount":
                return typeFormAmount;
            case "formSelect":
                return typeFormSelect;
            case "formDate":
                return typeFormDate;
            case "keyValue":
                return typeKeyValue;
            case "boxPlacement":
                return typeBoxPlacement;
            case "boxPlacementNt":
                return typeBoxPlacementNt;
            case "dailyCollection":
                return typeDailyCollection;
            case "collection":
                return typeCollection;
            case "formPicker":
                return typeFormPicker;
            // Any unrecognised rowType, such as a misspelt one, falls back to the default row.
            default:
                return typeDefault;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is declared as a BindingHolder, so the cast
        // holds.
        bindRow((BindingHolder) holder, position);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((BindingHolder) holder);
    }

    public void reset() {
        notifyDataSetChanged();
        loading = false;
    }

    public void bindRow(BindingHolder holder, int position) {
        // Ask for the next page once the last row is bound
        if (position >= getItemCount() - 1 && hasMore && !loading) {
            // Without a listener, loading stays false, so a later bind can still trigger once a
            // listener is set.
            if (loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
        }

        holder.bind(position, rows, this);
    }

    public void onItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
    }


    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case typeFormText:
                // Text rows use the alternate layout, while number rows use the standard
                // FormTextHolder layout.
                return FormTextHolder.createAlternate(parent);
            case typeFormNumber:
                return FormTextHolder.create(parent);
            case typeFormAmount:
                return FormAmountHolder.create(parent);
            case typeFormSelect:
                return FormSelectHolder.create(parent);
            case typeFormDate:
                return FormDateHolder.create(parent);
            case typeKeyValue:
                return KeyValueHolder.create(parent);
            case typeBoxPlacement:
                return BoxPlacementHolder.create(parent);
            case typeBoxPlacementNt:
                return BoxPlacementHolder.createCompact(parent);
            case typeDailyCollection:
                return DailyCollectionHolder.create(parent);
            case typeCollection:
                return CollectionHolder.create(parent);
            case typeFormPicker:
                return FormPickerHolder.create(parent);
        }

        return DefaultRowHolder.create(parent);
    }

    public void onFormChanged(int position, Form form) {
        if (formChangeListener != null) {
            formChangeListener.onFormChanged(position, form);
        }
    }

    public void releaseHolder(BindingHolder holder) {
        // Calls the base implementation directly; calling onViewRecycled here would loop back
        // through this class's override without end.
        super.onViewRecycled(holder);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface FormChangeListener {
        void onFormChanged(int position, Form form);
    }
}
