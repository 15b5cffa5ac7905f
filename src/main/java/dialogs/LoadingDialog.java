/*
 * Wraps a ProgressDialog that the back key and outside touches cannot close. with, setMessage and
 * show chain, and only dismiss closes it.
 */
package dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A ProgressDialog that the user cannot cancel, with a chained setMessage and show.
 */
public class LoadingDialog {
    private final ProgressDialog progressDialog;

    private LoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    public static LoadingDialog with(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setMessage(String message) {
        progressDialog.setMessage(message);
        return this;
    }

    /**
     * Returns the same object, so the caller can keep it and call dismiss later.
     */
    public LoadingDialog show() {
        progressDialog.show();
        return this;
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}
