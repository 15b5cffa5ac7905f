/*
 * Links LoginActivity's userId, password and progressBar fields to their views and routes login
 * button clicks to its onClick. unbind clears the fields and the click listener.
 */
package in.edu.obdanor.field_executive;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The button is kept so unbind can detach the listener set below.
   */
  private View loginButton;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    // Butter Knife throws here if the layout has no R.id.loginButton.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'onClick'");
    loginButton = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick passes the click on to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userId = null;
    target.password = null;
    target.progressBar = null;

    // Detaching the listener stops the button from calling into the activity after unbind.
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
