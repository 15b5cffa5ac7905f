package in.edu.obdanor.field_executive.fragment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.edu.obdanor.field_executive.AppHarness;
import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.HomeActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Row;

import java.util.List;

import org.robolectric.Robolectric;

/** Opens the app's screens as the drawer and buttons do, and fills their form rows. */
public abstract class FormScreens extends AppHarness {

    static <T> T drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        resumed(home);
        return (T) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static FragmentHandlerActivity start(Intent intent) {
        return Robolectric.buildActivity(FragmentHandlerActivity.class, intent).setup().get();
    }

    static <T> T fragment(Activity a) {
        return (T) a.getFragmentManager().findFragmentById(R.id.container);
    }

    static void click(View view) {
        shadowOf(getMainLooper()).idle();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void pick(RecyclerView list, int position, int item) {
        click(row(list, position).findViewById(R.id.item_select));
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    static void type(RecyclerView list, int position, String text) {
        ((EditText) row(list, position).findViewById(R.id.value)).setText(text);
    }

    static void date(RecyclerView list, int position, int y, int m, int d) {
        click(row(list, position).findViewById(R.id.open));
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String value(List rows, int position) {
        return ((Row) rows.get(position)).form.value;
    }
}
