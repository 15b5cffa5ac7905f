/*
 * Supplies an empty, fixed-height row that binds nothing, for list positions whose row needs no
 * content.
 */
package holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.list.BindingHolder;

import java.util.List;

/**
 * A plain blank row for every row type without a holder of its own, such as "space", which keeps
 * the last rows clear of the floating button.
 */
public class DefaultRowHolder extends BindingHolder {
    public DefaultRowHolder(View itemView) {
        super(itemView);
    }

    public static DefaultRowHolder create(ViewGroup parent) {
        View view = new View(parent.getContext());
        // Converts 80 density-independent pixels to screen pixels, cut to an int: at density 2.0
        // the row is 160 px tall, and at 1.5 it is 120 px.
        int height = (int) (80 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new DefaultRowHolder(view);
    }

    /**
     * Nothing to bind, since the row is a bare View with no content.
     */
    @Override
    public void bind(int position, List rows, RecyclerView.Adapter adapter) {
    }
}
