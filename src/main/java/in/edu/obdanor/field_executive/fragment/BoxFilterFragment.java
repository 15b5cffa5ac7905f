/*
 * Lets the user pick a location filter down five levels: state, district, taluk, panchayath,
 * mahallu. The starting Filter arrives as JSON in the "data" argument. Without one, an empty
 * Filter is built and every assigned location is fetched once into its remoteResponseCache.
 * Tapping a level opens a picker of cached items whose parentId matches the selected value one
 * level up, and a new pick clears all lower levels. Apply returns the Filter, cached lists
 * included, as JSON under "filter" with RESULT_OK. Clear returns a serialized null the same way.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import network.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import dialogs.LoadingDialog;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Filter;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.GeneralModel;
import in.edu.obdanor.field_executive.model.RemoteResponse;

import java.util.ArrayList;
import java.util.List;

public class BoxFilterFragment extends Fragment {

    View rootView;
    Context context;
    /**
     * Shown by loadLocations. It is dismissed on a response, a failure or an error.
     */
    LoadingDialog progressDialog;

    /**
     * Holds both the current selections and the location cache. It is serialized whole on apply,
     * so a reopened screen can reuse the cache.
     */
    Filter filter;

    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.tv_taluk)
    TextView tvTaluk;
    @BindView(R.id.tv_panchayath)
    TextView tvPanchayath;
    @BindView(R.id.tv_mahallu)
    TextView tvMahallu;

    /**
     * These strings are both the picker dialog titles and the tags showLocationPicker compares
     * against to tell which level was chosen.
     */
    final String statesKey = "States", districtsKey = "Districts", taluksKey = "Taluks", panchayathsKey = "Panchayaths", mahallusKey = "Mahallus";
    boolean selecting = false;

    public BoxFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_box_filter, container, false);

        context = getActivity();
        ButterKnife.bind(this, rootView);

        // When "data" is absent, Gson returns null for the null string, and the branch below
        // builds a fresh Filter.
        filter = new Gson().fromJson(getArguments().getString("data"), Filter.class);

        // Empty lists and Forms let the picker read `.size()` and `.value` before the location
        // request returns.
        if(filter == null) {
            filter = new Filter();
            filter.remoteResponseCache = new RemoteResponse();
            filter.remoteResponseCache.states = new ArrayList<GeneralModel>();
            filter.remoteResponseCache.districts = new ArrayList<GeneralModel>();
            filter.remoteResponseCache.taluks = new ArrayList<GeneralModel>();
            filter.remoteResponseCache.panchayaths = new ArrayList<GeneralModel>();
            filter.remoteResponseCache.mahallus = new ArrayList<GeneralModel>();

            filter.state = new Form();
            filter.district = new Form();
            filter.taluk = new Form();
            filter.panchayath = new Form();
            filter.mahallu = new Form();

            // Only a new Filter triggers the fetch. A passed-in Filter keeps using the cache it
            // carries.
            loadLocations();
        } else {
            // Only non-empty labels are copied, so unset levels keep the layout's own text.
            if(!TextUtils.isEmpty(filter.state.valueText))
                tvState.setText(filter.state.valueText);
            if(!TextUtils.isEmpty(filter.district.valueText))
                tvDistrict.setText(filter.district.valueText);
            if(!TextUtils.isEmpty(filter.taluk.valueText))
                tvTaluk.setText(filter.taluk.valueText);
            if(!TextUtils.isEmpty(filter.panchayath.valueText))
                tvPanchayath.setText(filter.panchayath.valueText);
            if(!TextUtils.isEmpty(filter.mahallu.valueText))
                tvMahallu.setText(filter.mahallu.valueText);
        }

        return rootView;
    }

    /**
     * Apply and clear finish the activity with a result. The five location views collect their
     * level's Form, cached list, label and parent id and open the picker.
     */
    @OnClick({R.id.tv_state, R.id.tv_district, R.id.tv_taluk, R.id.tv_panchayath, R.id.tv_mahallu, R.id.apply, R.id.clear})
    public void onViewClicked(View view) {
        Form currentForm;
        List<GeneralModel> items;
        String parentId;
        TextView target;
        String title;

        switch (view.getId()) {
            case R.id.clear:
                // With `filter` null, Gson writes the JSON literal "null" into the result.
                filter = null;

                Intent intentClear = new Intent();
                intentClear.putExtra("filter", new Gson().toJson(filter));
                getActivity().setResult(Activity.RESULT_OK, intentClear);
                getActivity().finish();
                return;
            case R.id.apply:
                Intent i = new Intent();
                i.putExtra("filter", new Gson().toJson(filter));
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                return;
            case R.id.tv_state:
                currentForm = filter.state;
                items = filter.remoteResponseCache.states;
                target = tvState;
                // States are the top level, so they are matched against the parent id "0".
                parentId = "0";
                title = statesKey;
                break;
            case R.id.tv_district:
                currentForm = filter.district;
                items = filter.remoteResponseCache.districts;
                target = tvDistrict;
                // The parent id is the value chosen one level up. When it is null,
                // showLocationPicker shows "Choose Parent First" and opens nothing.
                parentId = filter.state.value;
                title = districtsKey;
                break;
            case R.id.tv_taluk:
                currentForm = filter.taluk;
                items = filter.remoteResponseCache.taluks;
                target = tvTaluk;
                parentId = filter.district.value;
                title = taluksKey;
                break;
            case R.id.tv_panchayath:
                currentForm = filter.panchayath;
                items = filter.remoteResponseCache.panchayaths;
                target = tvPanchayath;
                parentId = filter.taluk.value;
                title = panchayathsKey;
                break;
            case R.id.tv_mahallu:
                currentForm = filter.mahallu;
                items = filter.remoteResponseCache.mahallus;
                target = tvMahallu;
                parentId = filter.panchayath.value;
                title = mahallusKey;
                break;
            default:
                return;
        }

        showLocationPicker(title, items, currentForm, parentId, target);

    }


    //load basic locations for initial selection
    void loadLocations() {

        // One request returns all five levels. Their items are appended to the cache lists, which
        // start empty because this runs only for a new Filter.
        progressDialog = LoadingDialog.with(context).setMessage("Loading Locations ... Please wait...").show();

        ApiClient.getInstance(context)
                .withRetry(new ApiClient.RetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry reruns the whole method and shows a fresh loading dialog.
                        loadLocations();
                    }
                })
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStatusCode(int code) {

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onException(Throwable t) {

                    }
                })
                .withResponse(new ApiClient.ResponseListener() {
                    @Override
                    public void onResponse(RemoteResponse remoteResponse) {
                        progressDialog.dismiss();

                        if (remoteResponse.status.equals("success")) {
                            filter.remoteResponseCache.states.addAll(remoteResponse.states);
                            filter.remoteResponseCache.districts.addAll(remoteResponse.districts);
                            filter.remoteResponseCache.panchayaths.addAll(remoteResponse.panchayaths);
                            filter.remoteResponseCache.taluks.addAll(remoteResponse.taluks);
                            filter.remoteResponseCache.mahallus.addAll(remoteResponse.mahallus);
                        } else
                            Toast.makeText(context, remoteResponse.message, Toast.LENGTH_LONG).show();
                    }
                })
                .enqueue(ApiClient.getInstance(context)
                        .getService()
                        .assignedLocations());
    }

    /**
     * Refuses without a parent, then lists the level's items under that parent and writes the pick
     * into `form` and `target`.
     */
    void showLocationPicker(final String title, List<GeneralModel> items, final Form form, String parentId, final TextView target) {

        if (parentId == null) {
            Toast.makeText(context, "Choose Parent First", Toast.LENGTH_SHORT).show();
            return;
        }

        selecting = false;

        //choose all children of selected parent
        final List<GeneralModel> options = new ArrayList<>();

        // The empty check covers the whole level before filtering. If items exist but none match
        // the parent, the dialog opens with no entries.
        if (items.size() == 0) {
            Toast.makeText(context, "No data to select", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] displayOptions;
        for (int i = 0; i < items.size(); i++) {

            // The item's parentId must be non-null for this equals call. Example: with district
            // value "7", only taluks whose parentId is "7" are offered.
            if (items.get(i).parentId.equals(parentId))
                options.add(items.get(i));
        }

        displayOptions = new String[options.size()];

        for (int i = 0; i < options.size(); i++)
            displayOptions[i] = options.get(i).title;


        // `which` indexes `options`, which is in the same order as `displayOptions`.
        new AlertDialog.Builder(context).setTitle(title).setItems(displayOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //the same item chosen again changes nothing

                if (options.get(which).id.equals(form.value)) {
                    return;
                }


                // `form` is the Filter's own Form for this level, so these assignments update
                // `filter` directly. Lower levels are replaced with new Forms rather than edited.
                form.value = options.get(which).id;
                form.valueText = options.get(which).title;

                target.setText(form.valueText);

                //a new parent clears every level below it
                if (title.equals(mahallusKey))
                    return;
                else if (title.equals(statesKey)) {
                    filter.district = new Form();
                    tvDistrict.setText("");
                    filter.taluk = new Form();
                    tvTaluk.setText("");
                    filter.panchayath = new Form();
                    tvPanchayath.setText("");
                    filter.mahallu = new Form();
                    tvMahallu.setText("");
                } else if (title.equals(districtsKey)) {
                    filter.taluk = new Form();
                    tvTaluk.setText("");
                    filter.panchayath = new Form();
                    tvPanchayath.setText("");
                    filter.mahallu = new Form();
                    tvMahallu.setText("");
                } else if (title.equals(taluksKey)) {
                    filter.panchayath = new Form();
                    tvPanchayath.setText("");
                    filter.mahallu = new Form();
                    tvMahallu.setText("");
                } else if (title.equals(panchayathsKey)) {
                    filter.mahallu = new Form();
                    tvMahallu.setText("");
                }
            }
        }).show();


    }
}
