/*
 * Base row holder; bind gets the position, the full row list and the owning adapter.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BindingHolder extends RecyclerView.ViewHolder {
    public BindingHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, List rows, RecyclerView.Adapter adapter);
}
