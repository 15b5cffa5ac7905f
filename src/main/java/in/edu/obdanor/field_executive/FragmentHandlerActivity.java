/*
 * Shows one fragment picked by the "fragment" intent extra, under a toolbar whose title and
 * subtitle also come from extras. onCreate copies the extras into fields, sets up the toolbar and
 * up arrow, then calls createFragment, which maps the key to a fragment and packs the "data" extra
 * into its argument Bundle. The fragment is added to R.id.container through the framework
 * FragmentManager. The up arrow routes to onBackPressed, so it behaves like the system back
 * button.
 */
package in.edu.obdanor.field_executive;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.edu.obdanor.field_executive.fragment.BoxAddEditViewFragment;
import in.edu.obdanor.field_executive.fragment.BoxCollectionAddEditFragment;
import in.edu.obdanor.field_executive.fragment.BoxFilterFragment;
import in.edu.obdanor.field_executive.fragment.ChooseBoxFragment;
import in.edu.obdanor.field_executive.fragment.ChooseEndedBoxFragment;
import in.edu.obdanor.field_executive.fragment.DonationAddEditFragment;
import in.edu.obdanor.field_executive.fragment.ReportDetailsFragment;
import in.edu.obdanor.field_executive.fragment.ReportFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FragmentHandlerActivity extends AppCompatActivity {

    /**
     * Both start empty, so fragmentData stays "" when the intent has no "data" extra; fragments
     * then get "" instead of null under their data key.
     */
    String fragmentKey = "", fragmentData = "";

    @BindView(R.id.toolbar) Toolbar toolbar;

    Context context;

    /**
     * Reads fragmentKey and fragmentData, so it must run after onCreate has filled them. Each case
     * returns at once, so cases never fall through.
     */
    Fragment createFragment(){
        Bundle args;
        Fragment fragment;
        String type = "";
        switch (fragmentKey){
            case "boxChoose":
                return new ChooseBoxFragment();
            // The three box keys share one fragment and choose its mode through the "type"
            // argument. View and edit pass the data under "id", while add passes it under "box";
            // for example, key "boxEdit" with data "42" gives type "edit" and id "42".
            case "boxView":
                args = new Bundle();
                type = "view";
                args.putString("type", type);
                args.putString("id", fragmentData);
                fragment = new BoxAddEditViewFragment();
                fragment.setArguments(args);
                return fragment;
            case "boxAdd":
                args = new Bundle();
                type = "add";
                args.putString("type", type);
                args.putString("box", fragmentData);
                fragment = new BoxAddEditViewFragment();
                fragment.setArguments(args);
                return fragment;
            case "boxEdit":
                args = new Bundle();
                type = "edit";
                args.putString("type", type);
                args.putString("id", fragmentData);
                fragment = new BoxAddEditViewFragment();
                fragment.setArguments(args);
                return fragment;
            // In the collection and donation pairs, only edit passes fragmentData under "data";
            // add sends just the type.
            case "boxCollectionAdd":
                args = new Bundle();
                type = "add";
                args.putString("type", type);
                fragment = new BoxCollectionAddEditFragment();
                fragment.setArguments(args);
                return fragment;
            case "boxCollectionEdit":
                args = new Bundle();
                type = "edit";
                args.putString("type", type);
                args.putString("data", fragmentData);
                fragment = new BoxCollectionAddEditFragment();
                fragment.setArguments(args);
                return fragment;
            case "donationEdit":
                args = new Bundle();
                type = "edit";
                args.putString("type", type);
                args.putString("data", fragmentData);
                fragment = new DonationAddEditFragment();
                fragment.setArguments(args);
                return fragment;
            case "donationAdd":
                args = new Bundle();
                type = "add";
                args.putString("type", type);
                fragment = new DonationAddEditFragment();
                fragment.setArguments(args);
                return fragment;
            // Filter and both report screens take fragmentData under "data" and get no "type"
            // argument.
            case "boxFilter":
                args = new Bundle();
                args.putString("data", fragmentData);
                fragment = new BoxFilterFragment();
                fragment.setArguments(args);
                return fragment;
            case "endedBoxChoose":
                return new ChooseEndedBoxFragment();
            case "collectionReport":
                args = new Bundle();
                args.putString("data", fragmentData);
                fragment = new ReportFragment();
                fragment.setArguments(args);
                return fragment;
            case "collectionReportDetails":
                args = new Bundle();
                args.putString("data", fragmentData);
                fragment = new ReportDetailsFragment();
                fragment.setArguments(args);
                return fragment;
        }
        // Reached only when fragmentKey matches no case.
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes inflation through ViewPump, so the font interceptor set
        // up in ObdanorApplication applies to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_handler);
        
        ButterKnife.bind(this);

        context = this;

        // The key is set before createFragment is called at the end of onCreate.
        fragmentKey = getIntent().getStringExtra("fragment");

        if(getIntent().hasExtra("data")) fragmentData = getIntent().getStringExtra("data");

        // Title is read unconditionally; the subtitle is set here only if the extra exists.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        if(getIntent().hasExtra("sub_title"))
            toolbar.setSubtitle(getIntent().getStringExtra("sub_title"));
        // Calligraphy puts back the subtitle that the toolbar was inflated with at the first
        // layout, so the subtitle is set again after that layout.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs on a single layout pass; left in
                // place, it would reset the subtitle on every later layout.
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If there is no "sub_title" extra, this sets a null subtitle.
                toolbar.setSubtitle(getIntent().getStringExtra("sub_title"));
            }
        });
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these two
        // calls must stay in this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The fragment goes into R.id.container as an add, not a replace.
        getFragmentManager().beginTransaction().add(R.id.container, createFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate. The result still comes from super for
        // every item.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
