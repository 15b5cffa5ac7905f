/*
 * Collects a layout and a cancelable flag on an AlertDialog.Builder, then shows the dialog and
 * keeps it in a public field. Callers reach the dialog's views through that field after show;
 * before show, the field is null.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows an AlertDialog around a layout. After show, the open dialog is in the dialog
 * field.
 */
public class DialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    public AlertDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Shows the layout as the dialog's content and hands its view to the listener first.
     */
    public DialogBuilder setLayout(int layout, ViewListener listener) {
        // Inflated with no parent, so the layout's root gets no layout parameters from a
        // container. The listener can find and wire the views before the dialog exists.
        View view = LayoutInflater.from(context).inflate(layout, null);
        listener.onView(view);
        builder.setView(view);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog show() {
        // Each call builds and shows a new dialog from the same builder and replaces the field.
        dialog = builder.show();
        return dialog;
    }

    public interface ViewListener {
        void onView(View view);
    }
}
