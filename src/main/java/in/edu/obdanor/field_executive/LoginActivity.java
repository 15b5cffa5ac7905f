/*
 * Sign-in screen. If a session already exists, onCreate forwards to HomeActivity. Otherwise the
 * login button trims and checks both fields, then attemptLogin sends signIn through ApiClient. A
 * "success" response saves the returned user in SessionManager and opens HomeActivity. The
 * loginState string keeps a second request from starting while one is in flight.
 */
package in.edu.obdanor.field_executive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import util.SessionManager;
import util.Validator;

import network.ApiClient;

import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.User;

public class LoginActivity extends AppCompatActivity {

    Context context;

    @BindView(R.id.user_id) TextInputEditText userId;
    @BindView(R.id.password) TextInputEditText password;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @OnClick(R.id.loginButton)
    void onClick(View view){
        // Reset errors.
        Validator.reset();
        Validator.trimInput(userId);
        Validator.trimInput(password);

        // Both fields are required.
        Validator.requireText(userId, "User ID required");
        Validator.requireText(password, "Password required");

        // hasErrors reflects the required-text checks run just after reset.
        if(Validator.hasErrors)
            return;

        attemptLogin();
    }

    /**
     * "do" allows a request; attemptLogin sets "doing", and only failure, error or a non-success
     * response set it back.
     */
    String loginState = "do";

    public void attemptLogin(){
        // Returns early unless the state is "do", so taps during a request are ignored.
        if(!loginState.equals("do")) return;
        loginState = "doing";
        // INVISIBLE keeps the bar's layout space, so the form does not shift when it hides.
        progressBar.setVisibility(View.VISIBLE);

        ApiClient.getInstance(context)
                    .withRetry(new ApiClient.RetryListener() {
                        @Override
                        public void onRetry() {
                            // Calls attemptLogin again, which passes through the same guard and
                            // reads the text fields afresh.
                            attemptLogin();
                        }
                    })
                    .withFailure(new ApiClient.FailureListener() {
                        @Override
                        public void onFailure() {
                            loginState = "do";
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onStatusCode(int statusCode) {
                        }

                        @Override
                        public void onError() {
                            loginState = "do";
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onException(Throwable t) {
                        }
                    })
                    .withResponse(new ApiClient.ResponseListener() {
                        @Override
                        public void onResponse(RemoteResponse response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The saved user is what HomeActivity's isLoggedIn check and header
                            // read next.
                            if(response.status.equals("success")){
                                User user = response.user;
                                SessionManager.getInstance(context).saveUser(user);
                                startActivity(new Intent(context, HomeActivity.class));
                                finish();
                            } else {
                                // A rejected login re-enables the button and shows the server's
                                // message.
                                loginState = "do";
                                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .enqueue(ApiClient.getInstance(context).getService()
                            .signIn(userId.getText().toString(),password.getText().toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Starting HomeActivity and finishing here does not end onCreate, so the login layout
        // below is still set.
        if(SessionManager.getInstance(this).isLoggedIn()){
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

    }
}
