package com.bravoTo.service;

import com.bravoTo.data.Movie;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The auxiliary movie server: movie data by atmovies id. Built by DaggerModule with Retrofit's
 * default Gson (no Date shift).
 */
public interface ThorpeApi {

    /** The movies whose atmovies ids are given, comma separated. */
    @GET("/movies")
    List<Movie> listMovies(@Query("ids") String atmoviesIds);
}
