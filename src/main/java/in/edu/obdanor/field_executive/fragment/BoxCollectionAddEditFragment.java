/*
 * Shows a form whose rows come from the server, for adding a box collection or editing one, and
 * saves it back. onCreateView reads the "type" and optional "data" arguments, attaches an adapter
 * to the shared rows list and calls loadForm; applyFormResponse then fills the rows and, in add
 * mode, prefills the date and cash book from the CacheManager model stored under "cm_d". A fab tap
 * validates the rows into formItems, asks for confirmation and runs saveForm. onSaveResponse posts
 * a sticky refresh event and, in add mode, caches the entry and reloads so the next form starts
 * from it. The code expects rows at the fixed positions named by the index fields.
 */
package in.edu.obdanor.field_executive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FormRowAdapter;

import network.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Box;
import in.edu.obdanor.field_executive.model.CacheModel;
import in.edu.obdanor.field_executive.model.Collection;
import in.edu.obdanor.field_executive.model.Form;
import in.edu.obdanor.field_executive.model.GeneralModel;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.Row;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

import util.CacheManager;
import util.DateFormatter;

public class BoxCollectionAddEditFragment extends Fragment {
    View rootView;
    Context context;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    FormRowAdapter adapter;
    /**
     * Created once in onCreateView and shared with the adapter; later loads clear and refill it
     * rather than replace it, so the adapter keeps seeing the same list.
     */
    List rows;
    /**
     * Key/value pairs rebuilt by each fab tap and serialized to JSON by saveForm.
     */
    List formItems = new ArrayList();
    /**
     * "do" lets saveForm run; saveForm sets "doing" while a request is out, and a response or
     * failure sets it back to "do".
     */
    String submitState = "do";
    /**
     * Set from the "type" argument; "add" and "edit" choose the endpoints, and only "add" uses the
     * cache.
     */
    String formType = "add";
    ProgressDialog progressDialog;
    Collection collection;
    /**
     * Row positions in the server form. The book number row (4) directly follows the book type row
     * (3), which matches the indexOfForm + 1 step in onFormValueChanged.
     */
    final int indexBookType = 3,indexBookNumber = 4,indexLeafNumber = 5,indexBox=0,indexAmount=1,indexDate=6;
    /**
     * Puts the chosen box into the box row: the id becomes the value that is submitted and the box
     * number becomes the text shown and used in the confirm dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request started in onBoxChooseClick. The result intent must carry a
        // "box" JSON extra.
        if(requestCode==1001 && resultCode==Activity.RESULT_OK){
            Box box = new Gson().fromJson(data.getStringExtra("box"),Box.class);
            ((Row) rows.get(indexBox)).form.value = box.id;
            ((Row) rows.get(indexBox)).form.valueText = box.number;
            adapter.notifyDataSetChanged();
        }
    }
    @OnClick({ R.id.fab })
    void onClick(final View view) {
        Log.e("Clicked","Me`````");
        // Cleared first so repeated taps don't pile up old entries.
        formItems.clear();
        if (rows.size() == 0) {
            return;
        }
        boolean validationError = false;
        for (int i = 0; i < rows.size(); i++) {
            // The book type row only filters book numbers and is left out of the payload.
            if( "space".equals(((Row) rows.get(i)).rowType)|| "cash_book_type".equals(((Row) rows.get(i)).form.key)) {
                continue;
            }else if (((Row) rows.get(i)).form.required && (((Row) rows.get(i)).form.value == null || "".equals(((Row) rows.get(i)).form.value.trim()))) {
                validationError = true;
            }  else if (((Row) rows.get(i)).form.value != null) {
                Form formItem = new Form();
                formItem.key = ((Row) rows.get(i)).form.key;
                formItem.value = ((Row) rows.get(i)).form.value;
                formItem.valueTextPrefix = ((Row) rows.get(i)).form.getValueTextPrefix();
                formItems.add(formItem);
            }
        }
        // Checked after the loop so that one message covers every missing field.
        if (validationError) {
            Toast.makeText(context, "Enter required fields", Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only after the required fields pass, so the book number and leaf number rows hold
        // values.
        if(DateFormatter.isLeafNumberInvalid(((Row) rows.get(indexBookNumber)).form,((Row) rows.get(indexLeafNumber)).form)) {
            Toast.makeText(context, "Leaf Number Not Valid", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("Data~~~",new Gson().toJson(formItems));
        // The dialog can't be dismissed by tapping outside it, so saving happens only through the
        // Save button.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("Confirm Save?")
                .setMessage("Box Number : " + ((Row) rows.get(indexBox)).form.valueText
                        + "\nAmount : " + ((Row) rows.get(indexAmount)).form.valueText)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", (dialog, which) -> onSaveConfirmed(dialog, which))
                .show();
    }

    /**
     * Needs arguments with "type". "data" holds a Collection as JSON and is needed in edit mode,
     * because loadForm reads collection.id; a collection whose cash book is returned hides the
     * save button.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_refresh, container, false);
        context = getActivity();
        ButterKnife.bind(this, rootView);
        // Swipe-to-refresh is turned off; the indicator serves only as a loading spinner.
        swipeRefreshLayout.setEnabled(false);
        formType = this.getArguments().getString("type");
        if (this.getArguments().containsKey("data")) {
            collection = new Gson().fromJson(this.getArguments().getString("data"), Collection.class);
            if(collection.isCashBookReturned()){
                fab.setVisibility(View.GONE);
            }
        }
        rows = new ArrayList(); //this creates empty list
        // The adapter starts empty and shows rows once applyFormResponse fills the list and
        // notifies it.
        adapter = new FormRowAdapter(context, rows);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setFormChangeListener((indexOfForm, form) -> {
            onFormValueChanged(indexOfForm, form);
        });
        adapter.setItemClickListener((indexOfForm,view)->{
            onBoxChooseClick(indexOfForm,view);
        });

        // Called last because the response handler notifies the adapter and uses the bound views.
        loadForm();
        return rootView;
    }

    private void showSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(true);

    }

    private void hideSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }
    private  void applyFormResponse(RemoteResponse response){
        // Posted to the view queue, the same way loadForm shows the indicator.
        recyclerView.post(()->{
            hideSwipeRefresh();
        });
        // On any other status the rows stay as they were and the server message is shown.
        if (response.status.equals("success")) {
            // Reopens saving after a reload, such as the one that follows a save in add mode.
            submitState = "do";
            rows.clear();
            if (response.rows.size() > 0) {
                rows.addAll(response.rows);
                if (formType.equals("add")) {
                    //CACHE PROCESS ON LOADING FORM
                    CacheModel cacheData = CacheManager.getInstance(context).getCacheModel("cm_d");
                    // A cached day of 0 is treated as no cached date. Otherwise the date row gets
                    // its own copy in cm, which onSaveResponse reads back when caching the next
                    // entry.
                    if (cacheData!=null && cacheData.day != 0) {
                        ((Row) rows.get(indexDate)).form.cm = new CacheModel();
                        ((Row) rows.get(indexDate)).form.cm.day = cacheData.day;
                        ((Row) rows.get(indexDate)).form.cm.month = cacheData.month;
                        ((Row) rows.get(indexDate)).form.cm.year = cacheData.year;
                        ((Row) rows.get(indexDate)).form.value = DateFormatter.formatDateValue(cacheData.day,cacheData.month,cacheData.year);
                        ((Row) rows.get(indexDate)).form.valueText = DateFormatter.formatDateText(cacheData.day,cacheData.month,cacheData.year);
                    }
                    //END CACHING
                }
            }
            // In edit mode the server's canSave flag decides whether the save button stays
            // visible.
            if (formType.equals("edit") && !response.canSave) {
                fab.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Runs after the rows are in place because it reads the book type and book number
            // rows. An empty form has no such rows.
            if (rows.size() > 0) populateCashBooks();
        } else {
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Handler for the Save button; it ignores the dialog and button arguments.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        saveForm();
    }
    /**
     * When the book type changes, the row right after it loses its old choice and its choices are
     * rebuilt from its cashBooks, keeping only books whose type equals the new value. For example,
     * types A, B, A with A selected give two choices.
     */
    private void onFormValueChanged(int indexOfForm, Form form) {
       if ((form.key).equals("cash_book_type")) {
            // Clearing keeps a book of the old type from staying selected.
            clearRow(indexOfForm + 1);
            adapter.notifyDataSetChanged();
            List<GeneralModel> cashBooks = ((Row) rows.get(indexOfForm + 1)).cashBooks;
            for (int i = 0; i < cashBooks.size(); i++) {
                if ((cashBooks.get(i).type).equals(form.value)) {
                    ((Row) rows.get(indexOfForm + 1)).form.selectItems.add(new Form(cashBooks.get(i).bookId, cashBooks.get(i).bookNo, cashBooks.get(i).getBookNoPrefix()));
                }
            }
        }
    }
    /**
     * The chosen box comes back through onActivityResult, matched by request code 1001.
     */
    private void onBoxChooseClick(int indexOfForm, View view) {
        // Only a tap on the picker row's open_picker view opens the box chooser.
        if(view.getId()==R.id.open_picker){
            Intent intent = new Intent(context,FragmentHandlerActivity.class);
            intent.putExtra("title","Choose Mahabba Box");
            intent.putExtra("fragment","boxChoose");
            startActivityForResult(intent,1001);
        }
    }

    /**
     * Every response dismisses the progress dialog, shows the server message and reopens saving.
     */
    private void onSaveResponse(RemoteResponse response){
        progressDialog.dismiss();
        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
        submitState = "do";
        if (response.status.equals("success")) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "refresh");
            // Sticky, so a subscriber that registers later still receives the last refresh bundle.
            EventBus.getDefault().postSticky(bundle);//pass refresh action
            // In add mode the book type, book number, leaf number and date are stored under "cm_d"
            // for the next entry, then loadForm fetches a fresh form that applyFormResponse and
            // populateCashBooks prefill from this cache.
            if (formType.equals("add")) {
                //CACHE PROCESS PASS DATA AFTER FORM SUBMITTING
                CacheModel cacheData = new CacheModel();
                cacheData.leafNumberValue = ((Row) rows.get(indexLeafNumber)).form.value;
                cacheData.bookNumberValue = ((Row) rows.get(indexBookNumber)).form.value;
                cacheData.bookNumberValueText = ((Row) rows.get(indexBookNumber)).form.valueText;
                cacheData.bookNumberValueTextPrefix = ((Row)rows.get(indexBookNumber)).form.getValueTextPrefix();
                cacheData.bookTypeValue = ((Row) rows.get(indexBookType)).form.value;
                cacheData.bookTypeValueText = ((Row) rows.get(indexBookType)).form.valueText;
                cacheData.day = ((Row) rows.get(indexDate)).form.cm.day;
                cacheData.month = ((Row) rows.get(indexDate)).form.cm.month;
                cacheData.year = ((Row) rows.get(indexDate)).form.cm.year;
                CacheManager.getInstance(context).setCacheModel("cm_d", cacheData);
                //END CACHING
                loadForm();
            }
        }
    }
    /**
     * Fills the book number choices. In edit mode these are the books of the current book type. In
     * add mode the cached book type is restored, and the cached book is selected again only if it
     * is still offered.
     */
    void populateCashBooks() {
        if (formType.equals("edit")) {
            List<GeneralModel> cashBooks = ((Row) rows.get(indexBookNumber)).cashBooks;
            for (int i = 0; i < cashBooks.size(); i++) {
                if ((cashBooks.get(i).type).equals(((Row) rows.get(indexBookType)).form.value)) {
                    ((Row) rows.get(indexBookNumber)).form.selectItems.add(new Form(cashBooks.get(i).bookId, cashBooks.get(i).bookNo, cashBooks.get(i).getBookNoPrefix()));
                }
            }
        } else if (formType.equals("add")) {
            //CACHE PROCESS ON LOADING CASH BOOKS
            Log.e("HERE", "HERE");
            CacheModel cacheData = CacheManager.getInstance(context).getCacheModel("cm_d");
            // With no cache, or no cached book type text, the rows stay as the server sent them.
            if(cacheData!=null && cacheData.bookTypeValueText!=null){
                ((Row) rows.get(indexBookNumber)).form.selectItems.clear();
                ((Row) rows.get(indexBookType)).form.value = cacheData.bookTypeValue;
                ((Row) rows.get(indexBookType)).form.valueText = cacheData.bookTypeValueText;
                List<GeneralModel> cashBooks = ((Row) rows.get(indexBookNumber)).cashBooks;
                // Guards against selecting a cached book that is no longer offered for that type.
                boolean found = false;
                for (int i = 0; i < cashBooks.size(); i++) {
                    if ((cashBooks.get(i).type).equals(((Row) rows.get(indexBookType)).form.value)) {
                        if (cashBooks.get(i).bookId.equals(cacheData.bookNumberValue)) {
                            found = true;
                        }
                        ((Row) rows.get(indexBookNumber)).form.selectItems.add(new Form(cashBooks.get(i).bookId, cashBooks.get(i).bookNo, cashBooks.get(i).getBookNoPrefix()));
                    }
                }
                if(found){
                    ((Row) rows.get(indexBookNumber)).form.value = cacheData.bookNumberValue;
                    ((Row) rows.get(indexBookNumber)).form.valueText = cacheData.bookNumberValueText;
                    ((Row) rows.get(indexBookNumber)).form.valueTextPrefix = cacheData.getBookNumberValueTextPrefix();
                    // Continues from the last saved leaf: a cached "57" becomes "58". The cached
                    // leaf value must parse as a long.
                    String newValue = String.valueOf((Long.parseLong(cacheData.leafNumberValue) + 1));
                    ((Row) rows.get(indexLeafNumber)).form.value = newValue;
                    ((Row) rows.get(indexLeafNumber)).form.valueText =newValue;
                }
                adapter.notifyDataSetChanged();
            }
            //END CACHING
        }
    }
    /**
     * Shows the loading indicator, then requests either a blank form (add) or the stored
     * collection's form by collection.id (edit). The retry callback runs this whole method again,
     * and a successful response goes to applyFormResponse.
     */
    void loadForm() {
        // Skips showing the indicator again when it is already spinning, as it is on a retry.
        if (!swipeRefreshLayout.isRefreshing()){
            recyclerView.post(()->{
                showSwipeRefresh();
            });
        }
        Call call = null;
        if (formType.equals("add")) {
            call = ApiClient.getInstance(context).getService().formBoxCollection();
        } else {
            call = ApiClient.getInstance(context).getService().formEditBoxCollection(collection.id);
        }
        ApiClient
                .getInstance(context)
                .withRetry(()->{loadForm();})
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onError() {
                        // The indicator is hidden by posting to the view queue, as elsewhere in
                        // this class.
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        recyclerView.post(()->{
                            stopRefreshAfterFailure();
                        });
                    }

                    @Override
                    public void onStatusCode(int i) {
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "Form loading error... retry!", Toast.LENGTH_LONG).show();
                        recyclerView.post(()->{
                            stopRefresh();
                        });
                    }

                    @Override
                    public void onException(Throwable th) {
                    }

                    private void stopRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    private void stopRefreshAfterFailure() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .withResponse(response -> {
                    applyFormResponse(response);
                })
                .enqueue(call);
    }
    /**
     * Resets the value to "" rather than null and puts the hint back as the shown text, so the row
     * reads as empty.
     */
    void clearRow(int index) {
        ((Row) rows.get(index)).form.selectItems.clear();
        ((Row) rows.get(index)).form.value = "";
        ((Row) rows.get(index)).form.valueText = ((Row) rows.get(index)).form.hint;
        ((Row) rows.get(index)).form.valueTextPrefix = "";
    }
    /**
     * Sends formItems as built by the last fab tap: add mode posts only the JSON, edit mode also
     * sends collection.id.
     */
    void saveForm() {
        if (!submitState.equals("do")) {
            return;
        }
        // Set before the request so another confirmation during it returns at the check above.
        submitState = "doing";
        // Created once and reused for every later save.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving data ... please wait");
        }
        progressDialog.show();
        Call call = null;
        if (formType.equals("add")) {
            call = ApiClient.getInstance(context).getService().saveFormBoxCollection(new Gson().toJson(formItems));
        } else if (formType.equals("edit")) {
            call = ApiClient.getInstance(context).getService().saveFormBoxCollection(new Gson().toJson(formItems), collection.id);
        }
        ApiClient
                .getInstance(context)
                .withRetry(()->{saveForm();})
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onError() {
                        Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                        // Reopens saving and closes the dialog so the user can try again.
                        submitState = "do";
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStatusCode(int i) {
                    }

                    @Override
                    public void onFailure() {
                        submitState = "do";
                        Toast.makeText(context, "Form Saving error... retry!", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onException(Throwable th) {
                    }
                })
                .withResponse(response -> {
                    onSaveResponse(response);
                })
                .enqueue(call);
    }
}
