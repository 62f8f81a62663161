/*
 * Retrofit interface for the backend's PHP scripts. Each method is one GET request: its arguments
 * become query parameters, and its return type is what the reply is parsed into. Callers build it
 * with ApiClient.getClient().create(ApiService.class) and then call enqueue on the returned Call,
 * as TrendingFragment and MyNewIntentService do. Most paths carry a fixed dbname query, and
 * Retrofit appends the method's own parameters after it. Methods that take an offset return one
 * page of a list, and the caller passes the number of items it already holds.
 */
package com.briribex.pashtosong.services;

import com.briribex.pashtosong.model.Ad;
import com.briribex.pashtosong.model.Category;
import com.briribex.pashtosong.model.CategoryVideo;
import com.briribex.pashtosong.model.Favourite;
import com.briribex.pashtosong.model.HomeFragmentModel;
import com.briribex.pashtosong.model.Setting;
import com.briribex.pashtosong.model.Stats;
import com.briribex.pashtosong.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Interface fields are implicitly static and final, so this constant is joined into each path
     * at compile time, giving for example getTrendingVideos.php?dbname=songs_pashto.
     */
    String name = "songs_pashto";

    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("filter") String  filter);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userId, @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userId, @Query("review") String review);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

    @GET("removeAllHistoryVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userId, @Query("package") String strPackage);

    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userId, @Query("package") String strPackage, @Query("videoid") String videoId);

    @GET("getStats.php?dbname=" + name)
    Call<Stats> getStats();

    @GET("getNotificationVideo1.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userId, @Query("package") String strPackage);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoId, @Query("userid") String userId);

    /**
     * Unlike most paths, this one sends dbname with no value, and its name parameter is a method
     * argument, not the constant.
     */
    @GET("suggestion.php?dbname=")
    Call<ResponseBody> feedback(@Query("name") String name, @Query("mobile") String mobile, @Query("type") String type, @Query("message") String message);

    @GET("updateUserName.php?dbname=" + name)
    Call<ResponseBody> updateUserName(@Query("userid") String userId, @Query("name") String username);

    @GET("getTodaysVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("package") String strPackage);

    @GET("getTodaysVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos2(@Query("userid") String userId, @Query("offset") int offset, @Query("package") String strPackage);

    /**
     * One of two getLatestVideos overloads: this one pages by offset and returns a list, while the
     * overload at the end takes a user id and returns a CategoryVideo.
     */
    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    /**
     * TrendingFragment passes an empty filter and the number of videos it has loaded so far.
     */
    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userId, @Query("videoid") String videoId, @Query("catid") String catId);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userId, @Query("videoid") String videoId);

    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userId, @Query("videoid") String videoId, @Query("categoryid") int categoryid, @Query("package") String strPackage);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId, @Query("package") String strPackage);

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userId, @Query("package") String strPackage, @Query("videoid") String videoId);

    @GET("removeAllFavouriteVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userId, @Query("package") String strPackage);

    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userId, @Query("package") String strPackage, @Query("videoid") String videoId);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryId, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subcategoryid, @Query("filter") String filter);

    /**
     * This path carries no dbname query at all.
     */
    @GET("updateRatingFeedback.php")
    Call<ResponseBody> updateRatingFeedback(@Query("uid") String strUid, @Query("package") String strPackage, @Query("feedback") String feedback);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String strUid);

    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userId, @Query("count") int count);

    @GET("getAdsForVideoApp2.php?dbname=" + name)
    Call<Ad> getAds(@Query("uid") String strUid, @Query("package") String strPackage);

    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("package") String strPackage);

    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userId, @Query("comment") String comment, @Query("videoid") String videoId);

    /**
     * The method name differs from the script it calls, which is getHomeFragment3.php.
     */
    @GET("getHomeFragment3.php?dbname=" + name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userId);

    @GET("getHomeFragment.php?dbname=" + name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid")String userId,@Query("offset")int offset);

    @GET("getLatestVideosByCategory.php?dbname=" + name)
    Call<CategoryVideo> getLatestVideos(@Query("userid") String userId);
}
