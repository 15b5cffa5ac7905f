/*
 * An EditText that reports the back key to an optional listener before the input method handles
 * it.
 */
package in.edu.obdanor.field_executive.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/*

    CustomView for EditText which handles back buttons if needed
*/
public class EditTextPlus extends AppCompatEditText {
    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of BACK is reported, so each press gives one callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressedListener != null)
                backPressedListener.onBackPressed();
            // Returning false lets the event go on to the input method, so the keyboard still
            // closes as usual.
            return false;

        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Stays null until set, and then back presses are only passed on.
     */
    OnBackPressedListener backPressedListener;
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.backPressedListener = onBackPressedListener;
    }

}
