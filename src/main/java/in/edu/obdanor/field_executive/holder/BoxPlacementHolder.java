/*
 * Shows one box placement row in a RecyclerView, in either a full or a compact layout. bind stores
 * the adapter, the position and the row's Box, then fills four text views. Clicking the row root
 * passes the stored position to the adapter's onItemClick. Clicking the more icon opens a popup
 * menu whose view and edit choices start FragmentHandlerActivity with a title, a fragment key and
 * the box's placementId.
 */
package in.edu.obdanor.field_executive.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;
import app.list.FormRowAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Box;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

public class BoxPlacementHolder extends BindingHolder implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.more)
    ImageView more;

    @BindView(R.id.box_no)
    TextView boxNo;

    @BindView(R.id.last_transaction_date)
    TextView lastTransactionDate;

    @BindView(R.id.donor)
    TextView donor;

    @BindView(R.id.place)
    TextView place;

    /**
     * Set on each bind; root clicks depend on it, so they assume bind has already run.
     */
    FormRowAdapter listener;
    Box box;
    Context context;
    /**
     * -1 until the first bind, then the adapter position last bound.
     */
    int position = -1;

    public BoxPlacementHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public static BoxPlacementHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_box_placement, parent, false);
        return new BoxPlacementHolder(view);
    }

    /**
     * Same holder over a different layout; that layout needs every bound id, since the
     * constructor's binding throws on a missing one.
     */
    public static BoxPlacementHolder createCompact(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_box_placement_compact, parent, false);
        return new BoxPlacementHolder(view);
    }

    @Override
    public void bind(int position, List boundRowList, RecyclerView.Adapter adapter) {
        // The adapter passed in must be a FormRowAdapter, or the cast throws.
        listener = (FormRowAdapter) adapter;
        this.position = position;
        // The list entry at position must be a Row whose box is filled, since all four texts read
        // from it.
        Row item = ((Row) boundRowList.get(position));
        this.box = item.box;

        boxNo.setText(box.number);
        lastTransactionDate.setText(box.lastTransactionDate);
        donor.setText(box.donorName);
        place.setText(box.placeName);

    }

    /**
     * Builds a new popup anchored to the clicked icon on each click, with this holder as its item
     * listener.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.box_placement_more_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Both the more icon and the row root route here, and the view id decides which one was
     * clicked.
     */
    @OnClick({R.id.more, R.id.root})
    void onClick(View view) {
        Log.e("Clicked", "OUT");
        if (view.getId() == R.id.more) {
            Log.e("IN", "MORE");
            showPopupMenu(view);
        } else if (view.getId() == R.id.root) {
            Log.e("IN", "ROOT");
            listener.onItemClick(position,view);
        }
        Log.e("OUT", "LEFT");
    }

    /**
     * Only the view and edit actions are handled; any other item returns false without starting
     * anything.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case R.id.action_view_mahabba_box_placement: {
                intent = new Intent(context, FragmentHandlerActivity.class);
                intent.putExtra("title", "View Mahabba Box Placement");
                intent.putExtra("fragment", "boxView");
                break;
            }
            case R.id.action_edit_mahabba_box_placement: {
                intent = new Intent(context, FragmentHandlerActivity.class);
                intent.putExtra("title", "Edit Mahabba Box Placement");
                intent.putExtra("fragment", "boxEdit");
                break;
            }
            default: {
                return false;
            }
        }
        // Both actions send the placementId of the box from the latest bind, and the holder's
        // context must be an Activity for the cast that starts it.
        intent.putExtra("data",box.placementId);
        ((Activity) context).startActivity(intent);
        return true;
    }
}
