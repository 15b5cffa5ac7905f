/*
 * Retrofit interface for v1-prefixed endpoints plus the auth paths, decoding every reply into
 * RemoteResponse. It covers the same kinds of operations as Api under different paths. Listing
 * calls pair a GET for the first page with a POST that adds last_date and last_id, and the
 * searches return Observables. Form fetches and saves follow the same form_* and save_form_*
 * pattern, but the box collection edit form takes no id.
 */
package in.edu.obdanor.field_executive.network;

import in.edu.obdanor.field_executive.model.RemoteResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ApiOld {
    @GET("v1/executive_profile")
    Call<RemoteResponse> executiveProfile();

    /**
     * Same auth/sign_in path as in Api, because the auth paths have no v1 prefix.
     */
    @FormUrlEncoded
    @POST("auth/sign_in")
    Call<RemoteResponse> signIn(@Field("userId") String userId, @Field("password") String password);

    /**
     * dailyCollection uses the last_date/last_id pairing here, while Api's collection report takes
     * a date range and a book number.
     */
    @GET("v1/executive_collection_report")
    Call<RemoteResponse> dailyCollection();

    @FormUrlEncoded
    @POST("v1/executive_collection_report")
    Call<RemoteResponse> dailyCollection(@Field("last_date") String date, @Field("last_id") String lastId);

    @GET("v1/executive_donations")
    Call<RemoteResponse> donations();

    @FormUrlEncoded
    @POST("v1/executive_donations")
    Call<RemoteResponse> donations(@Field("last_date") String date, @Field("last_id") String lastId);

    @GET("v1/form_donation")
    Call<RemoteResponse> formDonation();

    @GET("v1/form_box_collection")
    Call<RemoteResponse> formBoxCollection();

    @GET("v1/form_box_collection_edit")
    Call<RemoteResponse> formEditBoxCollection();

    @FormUrlEncoded
    @POST("v1/save_form_box_collection")
    Call<RemoteResponse> saveFormBoxCollection(@Field("values") String values);

    /**
     * Retrofit percent-encodes the query text into a path segment, and the request starts only
     * when the Observable is subscribed.
     */
    @GET("v1/search_executive_donation/{qry}")
    Observable<RemoteResponse> searchDonation(@Path("qry") String qry);

    @GET("v1/search_box/{qry}")
    Observable<RemoteResponse> searchBox(@Path("qry") String qry);

    @GET("v1/executive_box_collection")
    Call<RemoteResponse> boxCollections();

    /**
     * The date parameter is named dateMysql here, but it is still sent as the last_date form
     * field.
     */
    @FormUrlEncoded
    @POST("v1/executive_box_collection")
    Call<RemoteResponse> boxCollections(@Field("last_date") String dateMysql, @Field("last_id") String lastId);

    @GET("v1/search_executive_box_collection/{qry}")
    Observable<RemoteResponse> searchBoxCollection(@Path("qry") String qry);

    /**
     * Only two placedBoxes overloads exist here, and neither sends a filter.
     */
    @FormUrlEncoded
    @POST("v1/placed_boxes")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order);

    @FormUrlEncoded
    @POST("v1/placed_boxes")
    Call<RemoteResponse> placedBoxes(@Field("ord") String order, @Field("last_date") String last_date, @Field("last_id") String lastId);

    @FormUrlEncoded
    @POST("v1/end_box_placement")
    Call<RemoteResponse> endBoxPlacement(@Field("placementId") String placementId);

    @FormUrlEncoded
    @POST("v1/form_view_box_placement")
    Call<RemoteResponse> formViewBoxPlacement(@Field("placementId") String placementId);

    @GET("v1/form_add_box_placement")
    Call<RemoteResponse> formAddBoxPlacement();

    /**
     * Posts only the values string, with no addType field.
     */
    @FormUrlEncoded
    @POST("v1/save_form_add_box_placement")
    Call<RemoteResponse> saveFormAddBoxPlacement(@Field("values") String values);

    @FormUrlEncoded
    @POST("v1/form_edit_box_placement")
    Call<RemoteResponse> formEditBoxPlacement(@Field("placementId") String placementId);

    @FormUrlEncoded
    @POST("v1/save_form_edit_box_placement")
    Call<RemoteResponse> saveFormEditBoxPlacement(@Field("values") String values, @Field("placementId") String placementId);

    @FormUrlEncoded
    @POST("v1/save_form_donation")
    Call<RemoteResponse> saveFormDonation(@Field("values") String values);

    @FormUrlEncoded
    @POST("v1/form_donation_edit")
    Call<RemoteResponse> formEditDonation(@Field("id") String id);

    @FormUrlEncoded
    @POST("auth/change_password")
    Call<RemoteResponse> changePassword(@Field("op") String oldPass, @Field("np") String newPass);
}
