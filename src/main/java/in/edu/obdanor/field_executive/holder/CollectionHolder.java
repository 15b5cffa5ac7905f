/*
 * Shows one collection entry in a RecyclerView: bind takes the Row at the given position and
 * writes its collection's date, amount, number fields and donor into text views. A click on the
 * row root calls the adapter's onItemClick with the position saved at bind time.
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

public class CollectionHolder extends BindingHolder {
    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.donor)
    TextView donor;

    @BindView(R.id.number)
    TextView number;

    FormRowAdapter listener;
    Collection collection;
    Context context;
    /**
     * -1 until bound; onClick reports whatever position was last bound.
     */
    int position = -1;

    public CollectionHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public static CollectionHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, parent, false);
        return new CollectionHolder(view);
    }

    @Override
    public void bind(int position, List boundRowList, RecyclerView.Adapter adapter) {
        // Requires a FormRowAdapter, or the cast throws; it is kept as the target for click
        // callbacks.
        listener = (FormRowAdapter) adapter;
        this.position = position;
        // The Row at position must carry a collection, since every text is read from it.
        Row rowItem = ((Row) boundRowList.get(position));
        this.collection = rowItem.collection;

        date.setText(collection.date);
        amount.setText(collection.amount);
        number.setText(collection.boxNo + collection.bookNo + " / " + collection.leafNo);
        donor.setText(collection.donor);

    }

    @OnClick(R.id.root)
    void onClick(View view) {
        // Before the first bind, listener is still null.
        listener.onItemClick(position,view);
    }
}
