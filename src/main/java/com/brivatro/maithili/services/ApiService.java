/*
 * Retrofit definition of the app's HTTP GET endpoints: each is a server script whose query
 * parameters come from the annotated arguments. Most paths fix the dbname query to the name
 * constant, while the ad and seen-tracking scripts carry no dbname. Paged list endpoints take an
 * offset that callers advance by the number of items already received. Lists come back as
 * ArrayList, single records as model objects, and several update calls return a String or a raw
 * ResponseBody.
 */
package com.brivatro.maithili.services;

import com.brivatro.maithili.model.Ad;
import com.brivatro.maithili.model.Category;
import com.brivatro.maithili.model.Comment;
import com.brivatro.maithili.model.Favourite;
import com.brivatro.maithili.model.Setting;
import com.brivatro.maithili.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Appended to each database-backed script path as the fixed dbname query, so changing it
     * redirects every one of those calls.
     */
    public  static final String name="sampleuser_videodb";

    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("filter") String filterKeyword);

    /**
     * Takes both the video id and its category id, and returns a single Favourite rather than a
     * list.
     */
    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid,@Query("videoid")String videoid,
                                      @Query("categoryid") int categoryid,@Query("package")String package_name);

    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getSettings.php?dbname="+name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int count);

    @GET("getUserId.php?dbname="+name)
    Call<String> getUserId(@Query("deviceid")String androidID);

    /**
     * notitime carries the caller's formatted local time as a plain string.
     */
    @GET("getNotificationVideo2.php?dbname="+name)
    Call<Video> getNotificationVideo2(@Query("userid") String userId,@Query("package") String packageName,
                                      @Query("notitime")String notificationtime);

    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String userId);

    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,@Query("categoryid") int categoryid, @Query("filter") String filterKeyword);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,@Query("subcategoryid") int subcategoryid, @Query("filter") String filterKeyword);

    /**
     * Paged by offset like the other list calls; PopularFragment treats an empty list from it as
     * the end of the data.
     */
    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filterKeyword);

    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filterKeyword);

    /**
     * Takes only an offset, with no filter keyword or user id.
     */
    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset,@Query("package")String package_name);

    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid,@Query("package")String package_name);

    @GET("setFavouriteVideo2.php?dbname="+name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("package")String package_name);

    /**
     * Paged by offset like the other lists, with the search text sent as the keyword query.
     */
    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String    keyword, @Query("offset") int offset);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

   @GET("insertUserVideo.php?dbname="+name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("catid") String catid);

    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoid, @Query("userid") String userid);

    @GET("getComments.php?dbname="+name)
    Call<ArrayList<Comment>> getComments(@Query("userid") String userid, @Query("videoid") String videoid);

    /**
     * The comment text travels as a query value, which Retrofit URL-encodes into the request line.
     */
    @GET("addComment.php?dbname="+name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment, @Query("videoid") String videoid);
   @GET("saveReview.php?dbname="+name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);


    /**
     * The ad and seen-tracking scripts below take no dbname, and the ad ones send the user as uid
     * rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userId, @Query("package") String packageName);

    /**
     * ResponseBody hands back the raw reply without conversion, so these calls do not depend on
     * what format the server returns.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userId,@Query("package") String packageName,@Query("adid") String adId);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userId,@Query("package") String packageName,@Query("adid") String adId);

    @GET("updateNotificationSeen.php")
    Call<ResponseBody> updateNotificationSeen(@Query("userid") String userId,@Query("package") String packageName,@Query("videoid") String videoId);

}
