/*
 * Shows one Contact row of a RecyclerView in its name and number TextViews, and opens the phone
 * dialer with that number when the call view is tapped. ButterKnife wires the views and the click
 * handler in the constructor. onClick reads the contact stored by bind, so bind must run before
 * the row can be tapped.
 */
package in.edu.obdanor.field_executive.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ContactAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Contact;

import java.util.List;

public class ContactHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.number)
    TextView number;
    Contact contact;

    Context context;
    /**
     * Casts the row at position to Contact and keeps it in the field, so a later call-button tap
     * dials the number shown in this row.
     */
    public void bind(int position, List rows, ContactAdapter adapter) {
        contact = (Contact) rows.get(position);
        name.setText(contact.name);
        number.setText(contact.number);


    }

    public ContactHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        ButterKnife.bind(this, itemView);
    }
    @OnClick(R.id.call)
    void onClick(View view) {
        Log.e("Clicked", "Holder");
        if (view.getId() == R.id.call) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call
            // itself.
            callIntent.setData(Uri.parse("tel:" + contact.number));
            context.startActivity(callIntent);


        }
    }
}
