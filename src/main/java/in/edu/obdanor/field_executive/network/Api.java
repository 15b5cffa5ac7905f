/*
 * Retrofit interface for the server's REST endpoints; Retrofit generates the implementation,
 * resolves each relative path against its base URL and decodes every reply into RemoteResponse.
 * Methods returning Call send their request once, when executed or enqueued, while the three
 * search methods return RxJava Observables. Listing endpoints pair a first call with a POST
 * overload that adds last_date and last_id. The form_* endpoints return a form, and the
 * save_form_* endpoints take the filled values as one string field.
 */
package in.edu.obdanor.field_executive.network;

import in.edu.obdanor.field_executive.model.RemoteResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {
    @GET("executive/profile")
    Call<RemoteResponse> executiveProfile();

    /**
     * FormUrlEncoded sends the Field arguments as an application/x-www-form-urlencoded body, and
     * Retrofit requires at least one Field on such a method.
     */
    @FormUrlEncoded
    @POST("auth/sign_in")
    Call<RemoteResponse> signIn(@Field("userId") String userId, @Field("password") String password);

    @GET("executive/assigned_locations")
    Call<RemoteResponse> assignedLocations();

    /**
     * Each argument becomes one form field, and Retrofit leaves out a field whose value is null,
     * so passing null for book_no posts only the two dates.
     */
    @FormUrlEncoded
    @POST("executive/collection_report")
    Call<RemoteResponse> collectionReport(@Field("date_from") String date_from, @Field("date_to") String date_to, @Field("book_no") String book_no);

    @FormUrlEncoded
    @POST("executive/collection_report_details")
    Call<RemoteResponse> collectionReportDetails(@Field("date") String date, @Field("book_no") String book_no);

    /**
     * The POST overload below goes to the same path and adds last_date and last_id.
     */
    @GET("donations/select")
    Call<RemoteResponse> donations();

    @FormUrlEncoded
    @POST("donations/select")
    Call<RemoteResponse> donations(@Field("last_date") String last_date, @Field("last_id") String lastId);

    @GET("donations/form_add")
    Call<RemoteResponse> formDonation();

    @GET("box_collections/form_add")
    Call<RemoteResponse> formBoxCollection();

    @FormUrlEncoded
    @POST("box_collections/form_edit")
    Call<RemoteResponse> formEditBoxCollection(@Field("id") String id);

    /**
     * The overloads differ in arity: without an id this posts to save_form_add, and with an id it
     * posts to save_form_edit, so the argument count picks add or edit.
     */
    @FormUrlEncoded
    @POST("box_collections/save_form_add")
    Call<RemoteResponse> saveFormBoxCollection(@Field("values") String values);

    @FormUrlEncoded
    @POST("box_collections/save_form_edit")
    Call<RemoteResponse> saveFormBoxCollection(@Field("values") String values, @Field("id") String id);

    /**
     * Retrofit encodes the query text into the URL path, and the Observable sends the request when
     * it is subscribed, not when this method is called.
     */
    @GET("donations/search/{qry}")
    Observable<RemoteResponse> searchDonation(@Path("qry") String qry);

    @GET("box_placements/search/{qry}")
    Observable<RemoteResponse> searchBox(@Path("qry") String qry);

    @GET("box_collections/select")
    Call<RemoteResponse> boxCollections();

    @FormUrlEncoded
    @POST("box_collections/select")
    Call<RemoteResponse> boxCollections(@Field("last_date") String last_date, @Field("last_id") String lastId);

    @GET("box_collections/search/{qry}")
    Observable<RemoteResponse> searchBoxCollection(@Path("qry") String qry);

    @GET("box_placements/select_ended_boxes")
    Call<RemoteResponse> endedBoxes();

    /**
     * All four placedBoxes overloads post to the same path and differ only in which of ord,
     * last_date, last_id and filter they send.
     */
    @FormUrlEncoded
    @POST("box_placements/select")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order);

    @FormUrlEncoded
    @POST("box_placements/select")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order, @Field("last_date") String last_date, @Field("last_id") String lastId);

    @FormUrlEncoded
    @POST("box_placements/select")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order, @Field("last_date") String last_date, @Field("last_id") String lastId, @Field("filter") String filter);

    @FormUrlEncoded
    @POST("box_placements/select")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order, @Field("filter") String filter);

    @FormUrlEncoded
    @POST("box_placements/end_placement")
    Call<RemoteResponse> endBoxPlacement(@Field("placementId") String placementId);

    @FormUrlEncoded
    @POST("box_placements/form_view")
    Call<RemoteResponse> formViewBoxPlacement(@Field("placementId") String placementId);

    @GET("box_placements/form_add")
    Call<RemoteResponse> formAddBoxPlacement();

    @FormUrlEncoded
    @POST("box_placements/save_form_add")
    Call<RemoteResponse> saveFormAddBoxPlacement(@Field("values") String values, @Field("addType") String addType);

    @FormUrlEncoded
    @POST("box_placements/form_edit")
    Call<RemoteResponse> formEditBoxPlacement(@Field("placementId") String placementId);

    @FormUrlEncoded
    @POST("box_placements/save_form_edit")
    Call<RemoteResponse> saveFormEditBoxPlacement(@Field("values") String values, @Field("placementId") String placementId);

    @GET("box_placements/end_placement_form")
    Call<RemoteResponse> endBoxPlacementForm();

    @FormUrlEncoded
    @POST("donations/save_form_add")
    Call<RemoteResponse> saveFormDonation(@Field("values") String values);

    @FormUrlEncoded
    @POST("donations/form_edit")
    Call<RemoteResponse> formEditDonation(@Field("id") String id);

    @FormUrlEncoded
    @POST("donations/save_form_edit")
    Call<RemoteResponse> saveFormDonation(@Field("values") String values, @Field("id") String id);

    /**
     * Query appends off as a URL parameter to the GET; for example, contacts(20) requests
     * contacts/select?off=20.
     */
    @GET("contacts/select")
    Call<RemoteResponse> contacts(@Query("off") int offset);

    /**
     * Posts the old and new passwords as the form fields op and np.
     */
    @FormUrlEncoded
    @POST("auth/change_password")
    Call<RemoteResponse> changePassword(@Field("op") String oldPass, @Field("np") String newPass);
}
