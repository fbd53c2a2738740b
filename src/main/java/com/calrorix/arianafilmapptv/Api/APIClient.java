/*
 * Declares the app's Retrofit endpoints for sign-up and tokens, films and serials, favorites,
 * comments, music, clips, live items and payments. Each method returns a Call that does nothing
 * until the caller executes or enqueues it. Retrofit resolves each path against the base URL of
 * the instance that creates this interface. @Query values are appended to the URL, @Field values
 * are sent as a form body, and @Body objects are serialized by the configured converter.
 */
package com.calrorix.arianafilmapptv.Api;

import com.calrorix.arianafilmapptv.Model.Clip;
import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.Model.Eshterak;
import com.calrorix.arianafilmapptv.Model.Fasl;
import com.calrorix.arianafilmapptv.Model.Favorite;
import com.calrorix.arianafilmapptv.Model.Film;
import com.calrorix.arianafilmapptv.Model.FilmSlider;
import com.calrorix.arianafilmapptv.Model.Live;
import com.calrorix.arianafilmapptv.Model.Music;
import com.calrorix.arianafilmapptv.Model.MusicSlider;
import com.calrorix.arianafilmapptv.Model.News;
import com.calrorix.arianafilmapptv.Model.Part;
import com.calrorix.arianafilmapptv.Model.ResultsFavorite;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.Model.Serial;
import com.calrorix.arianafilmapptv.Model.Support;
import com.calrorix.arianafilmapptv.Model.TokenResponse;
import com.calrorix.arianafilmapptv.Model.UpdateApp;
import com.calrorix.arianafilmapptv.Model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIClient {

    //Reg----------------------------------------------------------------------------------------------------------------------------------
    @POST("reqtokenx")
    @FormUrlEncoded
    Call<TokenResponse> getNewAccessToken(
            @Field("username") String mobile,
            @Field("password") String code,
            @Field("grant_type") String grant_type
    );

    @POST("reqtokenx")
    @FormUrlEncoded
    Call<TokenResponse> getRefreshAccessToken(
            @Field("refresh_token") String refreshToken,
            @Field("username") String mobile,
            @Field("grant_type") String grant_type
    );

    /**
     * The User is serialized as a JSON body, and Call<Void> means callers get only the HTTP
     * status, with no parsed body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/Reg/Regx")
    Call<Void> createUser(@Body User data);

    /**
     * Sends the same User type as createUser, so whatever fields verification needs must be set on
     * that object.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/Reg/Verifyx")
    Call<Void> verify(@Body User data);

    /**
     * A POST with no body: the email goes only in the query string.
     */
    @POST("api/Reg/Resend")
    Call<Void> resend(@Query("Email") String email);

    /**
     * Same shape as resend: a bodiless POST carrying the email as a query parameter.
     */
    @POST("api/Reg/ForgetPassx")
    Call<Void> forgetPass(@Query("Email") String email);

    /**
     * The response is parsed as a list, even if the server only ever sends one update record.
     */
    @GET("GetUpdateAppx")
    Call<List<UpdateApp>> getUpdatex();

    //Film----------------------------------------------------------------------------------------------------------------------------------
    @GET("GetPartx?")
    Call<List<Part>> getPartx(@Query("idPS") String idPS,
                              @Query("idF") String idF,
                              @Query("PageSize") int PageSize,
                              @Query("page") int page);

    @GET("GetSliderFilmx")
    Call<List<FilmSlider>> getFilmSliderx();

    /**
     * The filters string is passed through as one query value, which Retrofit URL-encodes;
     * PageSize comes before page here, as in the other film and serial calls.
     */
    @GET("GetFilmxFilter")
    Call<Film> getFilterFilmx(@Query("filters") String filters,
                              @Query("PageSize") int PageSize,
                              @Query("page") int page);

    /**
     * Returns a single Serial wrapper object, not a list as getPartx and getFaslx do.
     */
    @GET("GetSerialxFilter/?")
    Call<Serial> getFilterSerialx(@Query("filters") String filters,
                                  @Query("PageSize") int PageSize,
                                  @Query("page") int page);

    @GET("GetFilmx/?")
    Call<Film> getFilmx(@Query("idf") String idf,
                        @Query("PageSize") int PageSize,
                        @Query("page") int page);

    @GET("GetSerialx/?")
    Call<Serial> getSerialx(@Query("idS") String idS,
                            @Query("PageSize") int PageSize,
                            @Query("page") int page);

    /**
     * Takes exactly the same parameters as getSerialx and differs only in path.
     */
    @GET("GetUpdateSerialx?")
    Call<Serial> getUpdateSerialx(@Query("idS") String idS,
                                  @Query("PageSize") int PageSize,
                                  @Query("page") int page);

    /**
     * Needs both the season id (idFS) and the serial id (idS) as well as paging.
     */
    @GET("GetFaslx/?")
    Call<List<Fasl>> getFaslx(@Query("idFS") String idFS,
                              @Query("idS") String idS,
                              @Query("PageSize") int PageSize,
                              @Query("page") int page);

    /**
     * The body is converted straight to an Integer, so the converter must accept a bare number.
     */
    @GET("GetDaysx?")
    Call<Integer> getDaysx(@Query("Email") String email);


    /**
     * The result is a list of Eshterak records for the given id.
     */
    @GET("GetBuyx")
    Call<List<Eshterak>> getBuyx(@Query("id") String id);

    /**
     * The user comes back wrapped in a list even though it is looked up by one email.
     */
    @GET("GetUserx?")
    Call<List<User>> getUserx(@Query("Email") String email);

    @GET("GetNewsx")
    Call<List<News>> getNewsx();

    //Favorite----------------------------------------------------------------------------------------------------------------------------------
    @Headers({"Content-Type: application/json"})
    @POST("api/other/Alertx")
    Call<ResultsFavorite> saveAlert(@Body ResultsFavorite data);

    /**
     * Unlike saveAlert, this returns no body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/other/Likex")
    Call<Void> saveLike(@Body ResultsFavorite data);

    /**
     * Like saveAlert, this returns a parsed ResultsFavorite, while deleteLike returns nothing.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/other/DeleteAlertx")
    Call<ResultsFavorite> deleteAlert(@Body ResultsFavorite data);

    @Headers({"Content-Type: application/json"})
    @POST("api/other/DeleteLikex")
    Call<Void> deleteLike(@Body ResultsFavorite data);

    /**
     * The argument order here is page then PageSize, the reverse of the film calls. Callers
     * passing two ints must follow this order, because swapping them still compiles.
     */
    @GET("GetFavoritex?")
    Call<Favorite> getFavoritex(@Query("userId") String userId,
                                @Query("type") String type,
                                @Query("page") int page,
                                @Query("PageSize") int PageSize);

    /**
     * Looks up one item by post_id for this user and type, for example to tell whether an alert
     * already exists.
     */
    @GET("GetAlertOnex")
    Call<Favorite> getAlertOnex(@Query("userId") String userId,
                                @Query("type") String type,
                                @Query("post_id") String post_id);

    /**
     * Same lookup as getAlertOnex, but against the like records.
     */
    @GET("GetLikeOnex")
    Call<Favorite> getLikeOnex(@Query("userId") String userId,
                               @Query("type") String type,
                               @Query("post_id") String post_id);

    /**
     * The method name differs from its path: this reads GetAlertx, paged with page before
     * PageSize.
     */
    @GET("GetAlertx?")
    Call<Favorite> getPendingx(@Query("userId") String userId,
                               @Query("type") String type,
                               @Query("page") int page,
                               @Query("PageSize") int PageSize);

    /**
     * Sends both the film id and the user id, so the link list can depend on who asks.
     */
    @GET("GetLinkFilmx?")
    Call<List<ResultsFilm>> getLinkFilmx(@Query("idfilm") String idfilm,
                                         @Query("iduser") String iduser);

    /**
     * Per-user link lookup for a single part, returning Part records.
     */
    @GET("GetLinkPartx?")
    Call<List<Part>> getLinkPartx(@Query("idpart") String idpart,
                                  @Query("iduser") String iduser);
    //Comment----------------------------------------------------------------------------------------------------------------------------------

    @Headers({"Content-Type: application/json"})
    @POST("api/other/Commentx")
    Call<Void> saveComment(@Body Comment data);

    /**
     * The Support object is sent as a JSON body, and only the status comes back.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/other/Supportx")
    Call<Void> sendSupport(@Body Support data);

    /**
     * Comments are selected by post id and post type together, and paged with page before
     * PageSize.
     */
    @GET("GetCommentx/?")
    Call<List<Comment>> getCommentx(@Query("idPost") String idPost,
                                    @Query("typePost") String typePost,
                                    @Query("page") int page,
                                    @Query("PageSize") int PageSize);

    /**
     * Uses the singular query name "filter", not the "filters" used by the film and serial filter
     * calls.
     */
    @GET("GetMusicx/?")
    Call<Music> getMusicx(
            @Query("filter") String filter,
            @Query("page") int page,
            @Query("PageSize") int PageSize);

    @GET("GetSliderMusicx")
    Call<List<MusicSlider>> getMusicSliderx();

    /**
     * Albums are parsed into the same Music wrapper as getMusicx.
     */
    @GET("GetAlbumx/?")
    Call<Music> getAlbumx(
            @Query("filter") String filter,
            @Query("page") int page,
            @Query("PageSize") int PageSize);

    /**
     * Clips are selected by a type value, not by a filter.
     */
    @GET("GetClipx/?")
    Call<Clip> getClipx(
            @Query("type") String type,
            @Query("page") int page,
            @Query("PageSize") int PageSize);

    /**
     * Paged with page before PageSize, like the other music-side calls.
     */
    @GET("GetLivex/?")
    Call<Live> getLivex(
            @Query("filter") String filter,
            @Query("page") int page,
            @Query("PageSize") int PageSize);

    //Shop----------------------------------------------------------------------------------------------------------------------------------
    @Headers({"Content-Type: application/json"})
    @POST("api/shop/Buyx")
    Call<Void> savePayment(@Body Eshterak data);

}
