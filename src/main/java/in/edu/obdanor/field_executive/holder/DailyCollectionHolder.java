/*
 * Shows one daily collection entry with only a date and an amount taken from the Row's collection.
 * bind records the adapter, position and collection; a root click forwards the stored position to
 * the adapter's onItemClick.
 */
package in.edu.obdanor.field_executive.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;
import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Collection;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class DailyCollectionHolder extends BindingHolder {
    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.amount)
    TextView amount;

    FormRowAdapter listener;
    Collection collection;
    Context context;
    /**
     * Starts at -1 and is replaced on each bind; the click handler uses the latest value.
     */
    int position = -1;

    public DailyCollectionHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public static DailyCollectionHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_daily_collection, parent, false);
        return new DailyCollectionHolder(view);
    }

    @Override
    public void bind(int position, List boundRowList, RecyclerView.Adapter adapter) {
        // The adapter must be a FormRowAdapter, or the cast throws; it becomes the click target.
        listener = (FormRowAdapter) adapter;
        this.position = position;
        // The Row at that position must carry a collection, since both texts come from it.
        Row rowItem = ((Row) boundRowList.get(position));
        this.collection = rowItem.collection;

        date.setText(collection.date);
        amount.setText(collection.amount);

    }

    @OnClick(R.id.root)
    void onClick(View view) {
        // Relies on bind having set listener first.
        listener.onItemClick(position,view);
    }
}
