package com.bravoTo.service;

import com.bravoTo.model.MinePost;
import com.bravoTo.model.MovieReview;
import com.bravoTo.model.PTTRatingData;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The rating server: PTT rating records for each movie list, search and person look-ups, reviews
 * and PTT posts. Built by DaggerModule (and IMovieApp.getJamesApi) with the Gson whose Date
 * deserializer shifts server times by eight hours.
 */
public interface JamesApi {

    @GET("/ptt-ratings/first-release")
    PTTRatingData getFirstReleasePTTRatingData();

    @GET("/ptt-ratings/second-release")
    PTTRatingData getSecondReleasePTTRatingData();

    @GET("/ptt-ratings/upcoming")
    PTTRatingData listUpcomingPTTRatingData();

    @GET("/ptt-ratings/upcoming")
    void listUpcomingPTTRatingData(Callback<PTTRatingData> callback);

    @GET("/ptt-ratings/dvd")
    PTTRatingData getDvdPTTRatingData();

    @GET("/ptt-ratings/tv/now")
    PTTRatingData getNowOnTVPTTRatingData();

    @GET("/ptt-ratings/tv/today")
    PTTRatingData listUpcomingOnTVPTTRatingData();

    @GET("/ptt-ratings/tv/week")
    PTTRatingData getWeeklyCollectionPTTRatingData();

    @GET("/ptt-ratings/tv/future/WESTERN_MOVIES")
    PTTRatingData getForeignTVMoviesPTTRatingData();

    @GET("/ptt-ratings/tv/future/LOCAL_MOVIES")
    PTTRatingData getLocalTVMoviesPTTRatingData();

    @GET("/ptt-ratings/tv/future/DIGITAL_HD_MOVIES")
    PTTRatingData getHDTVMoviesPTTRatingData();

    /** Rating records of the movies whose atmovies ids are given, comma separated. */
    @GET("/ptt-ratings/movies")
    PTTRatingData listMovies(@Query("ids") String atmoviesIds);

    @GET("/ptt-ratings/search")
    PTTRatingData searchMovies(@Query("q") String query);

    @GET("/ptt-ratings/person")
    PTTRatingData listByPerson(@Query("category") String category, @Query("name") String name);

    @GET("/movies/{atmoviesId}/reviews")
    void getReviews(@Path("atmoviesId") String atmoviesId, Callback<List<MovieReview>> callback);

    /** The posts of one PTT post type (a PttType name) about the movie. */
    @GET("/movies/{atmoviesId}/ptt-posts/{tag}")
    List<MinePost> listMinePosts(@Path("atmoviesId") String atmoviesId, @Path("tag") String tag);
}
