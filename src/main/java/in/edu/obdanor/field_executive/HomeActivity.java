/*
 * Acts as the main signed-in screen: a navigation drawer swaps fragments into
 * R.id.fragment_container, and its header shows the session user. onCreate finishes at once
 * without a session; otherwise it builds the drawer and selects the home item, which loads the box
 * list. Back presses are counted so the first opens the drawer. The change-password item opens a
 * dialog: bindPasswordDialog wires its views into shared fields, submitPasswordChange checks them,
 * requestPasswordChange sends them through ApiClient, and handlePasswordResponse reports the
 * result. Logout clears the session and moves to LoginActivity.
 */
package in.edu.obdanor.field_executive;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;

import util.DialogBuilder;
import util.SessionManager;
import util.Validator;

import network.ApiClient;

import in.edu.obdanor.field_executive.fragment.BoxCollectionsFragment;
import in.edu.obdanor.field_executive.fragment.BoxListFragment;
import in.edu.obdanor.field_executive.fragment.ContactsFragment;
import in.edu.obdanor.field_executive.fragment.DonationsFragment;
import in.edu.obdanor.field_executive.fragment.EndOrTransferBoxFragment;
import in.edu.obdanor.field_executive.fragment.ProfileFragment;
import in.edu.obdanor.field_executive.fragment.ReportFilterFragment;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.User;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Loaded from SessionManager in onCreate and used only to fill the drawer header.
     */
    User user;

    Context context;

    // dialog
    EditText currentPassword, newPassword, confirmPassword;
    /**
     * Set by bindPasswordDialog, so it is only usable after the password dialog has been opened;
     * every request callback shows or hides it.
     */
    ProgressBar progressBar;
    /**
     * Kept so handlePasswordResponse can dismiss the same dialog the nav item opened.
     */
    DialogBuilder dialog;

    /**
     * Validator.reset runs first so earlier results do not leak in. All five checks run before
     * hasErrors is read, so no request is sent while any check has flagged an error. The minimum
     * length passed is 5.
     */
    private void submitPasswordChange(View view) {
        Validator.reset();

        Validator.requireText(currentPassword, "Current Password required");
        Validator.requireText(newPassword, "New Password required");
        Validator.requireText(confirmPassword, "Enter New password again");
        Validator.requireMinLength(newPassword, 5, "Minimum 5 digits required");
        Validator.requireMatch(newPassword, confirmPassword, "Password not equal");

        if(Validator.hasErrors) return;

        requestPasswordChange(currentPassword.getText().toString(),
                newPassword.getText().toString());
    }

    /**
     * Runs when DialogBuilder inflates the password layout; it binds the dialog's views into this
     * activity's fields and sends Save clicks to submitPasswordChange.
     */
    private void bindPasswordDialog(View view) {
        currentPassword = view.findViewById(R.id.currentPassword);
        newPassword = view.findViewById(R.id.newPassword);
        confirmPassword = view.findViewById(R.id.confirmPassword);
        progressBar = view.findViewById(R.id.progress_bar);

        AppCompatButton btn = view.findViewById(R.id.saveButton);
        btn.setOnClickListener(this::submitPasswordChange);
    }


    /**
     * Repeats the request with the strings captured at the first submit; the dialog fields are not
     * read again.
     */
    private void retryPasswordChange(String currentPassword, String newPassword){
        requestPasswordChange(currentPassword,newPassword);
    }

    /**
     * The message is shown for any status, but the dialog closes only when status is "success".
     * After a failure the user can edit the fields and press Save again.
     */
    private void handlePasswordResponse(RemoteResponse response) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
        if(response.status.equals("success")){
            dialog.dialog.dismiss();
        }
    }

    /**
     * Clearing backPressCount makes the next back press after any navigation open the drawer
     * again.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        FragmentTransaction transaction;
        Fragment f = null;

        backPressCount = 0;

        switch (menuItem.getItemId()){
            case R.id.nav_home:
                toolbar.setTitle(getString(R.string.my_boxes));
                transaction = getFragmentManager().beginTransaction();
                f = new BoxListFragment();
                // replace drops whatever fragment was in the container, so only one section is
                // shown at a time.
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_boxes:
                toolbar.setTitle(getString(R.string.manage_collections));
                transaction = getFragmentManager().beginTransaction();
                f = new BoxCollectionsFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_donations:
                toolbar.setTitle(getString(R.string.manage_donations));
                transaction = getFragmentManager().beginTransaction();
                f = new DonationsFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_reports:
                toolbar.setTitle(getString(R.string.reports));
                transaction = getFragmentManager().beginTransaction();
                f = new ReportFilterFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            // Both end items load EndOrTransferBoxFragment; this one sets the "end" argument to
            // true, while nav_end_box passes no arguments.
            case R.id.nav_end_transfer:
                toolbar.setTitle(getString(R.string.end_or_transfer));
                f = new EndOrTransferBoxFragment();
                Bundle args = new Bundle();
                args.putBoolean("end",true);
                f.setArguments(args);
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_end_box:
                toolbar.setTitle(getString(R.string.end_box));
                transaction = getFragmentManager().beginTransaction();
                f = new EndOrTransferBoxFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_my_box:
                toolbar.setTitle(getString(R.string.my_details));
                transaction = getFragmentManager().beginTransaction();
                f = new ProfileFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            case R.id.nav_contact:
                toolbar.setTitle(getString(R.string.contact_us));
                transaction = getFragmentManager().beginTransaction();
                f = new ContactsFragment();
                transaction.replace(R.id.fragment_container, f).commit();
                break;

            // The password dialog leaves the current fragment and title as they are, and returns
            // early after closing the drawer.
            case R.id.nav_password:
                dialog = new DialogBuilder(context);
                dialog
                        .setLayout(R.layout.layout_dialog_change_password, v -> bindPasswordDialog(v))
                        .setCancelable(true)
                        .show();
                drawer.closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_logout:
                // logout finishes the activity; the drawer is still closed below.
                logout();
                break;

        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }

    /**
     * The progress bar is shown before enqueueing. onFailure, onError and
     * handlePasswordResponse each hide it again.
     */
    void requestPasswordChange(String currentPassword, String newPassword){
        // Hidden again by onFailure, onError or handlePasswordResponse; onStatusCode and
        // onException leave it as it is.
        progressBar.setVisibility(View.VISIBLE);

        // The retry, failure and response listeners are attached before enqueue receives the
        // changePassword call.
        ApiClient.getInstance(context)
                .withRetry(() -> retryPasswordChange(currentPassword,newPassword))
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Error Retry!", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStatusCode(int statusCode) {

                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Error Retry!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(response -> handlePasswordResponse(response))
                .enqueue(ApiClient.getInstance(context).getService()
                        .changePassword(currentPassword,newPassword));
    }

    /**
     * Clear the user session, and return to login activity
     */
    public void logout(){
        // The session is cleared before LoginActivity starts, so its isLoggedIn check does not
        // send the user straight back here.
        SessionManager.getInstance(context).clear();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reset to 0 on each drawer navigation. Example: press 1 opens the drawer; press 2 closes it;
     * press 3, with the drawer closed, runs the default back action.
     */
    int backPressCount = 0;

    @Override
    public void onBackPressed() {
        backPressCount++;
        // Once the count passes 1 it is never lowered here, so later presses go through this
        // branch until a navigation item is chosen.
        if(backPressCount > 1) {
            if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
            else super.onBackPressed();
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Without a session the screen closes at once; finish() alone would not stop onCreate.
        if(!SessionManager.getInstance(this).isLoggedIn()){
            finish();
            return;
        }
        // The layout is set only after the session check passes.
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        toolbar.setTitle(getString(R.string.my_boxes));
        setSupportActionBar(toolbar);

        // The toggle puts the menu icon on the toolbar; syncState matches it to the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        user = SessionManager.getInstance(context).getUser();

        // Any exception while filling the header is caught, so the screen still opens and the
        // header views keep what the layout gave them.
        try {
            View headerView = navigationView.getHeaderView(0);

            TextView nameView = headerView.findViewById(R.id.name);
            TextView userIdView = headerView.findViewById(R.id.user_id);
            ImageView imageView = headerView.findViewById(R.id.image_view);

            nameView.setText(user.name);
            userIdView.setText(user.userId);

            // Both listener methods return false, so Glide applies the result itself; the avatar
            // drawable shows while loading and on error.
            Glide.with(this)
                    .load(Uri.parse(user.photo))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<Uri, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .centerCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(imageView);
        } catch (Exception e){

        }

        // setChecked does not call the listener, so the handler is called directly to load the box
        // list and set the title.
        navigationView.getMenu().getItem(0).setChecked(true);
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));

        // The drawer opens right after the first screen loads.
        drawer.openDrawer(GravityCompat.START);

    }
}
