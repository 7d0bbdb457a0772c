package com.bravoTo.service;

import com.bravoTo.IMovieApp;
import com.bravoTo.data.CurrMovieData;

import retrofit.http.GET;

/**
 * Fetches today's first-run data: cities, theaters, today's schedule and the current movies.
 */
public final class CurrMovieService {

    interface CurrMovieServer {
        @GET("/jsongen_curr_mov.php")
        CurrMovieData getCurrentRunMovie();
    }

    private static CurrMovieServer server;

    private CurrMovieService() {
    }

    private static synchronized CurrMovieServer server() {
        if (server == null) {
            server = IMovieApp.createRestAdapter().create(CurrMovieServer.class);
        }
        return server;
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when the answer lacks
     * the movie list or the schedule, which MovieDatabase.saveCurrData needs.
     */
    public static CurrMovieData getCurrentRunMovie() {
        CurrMovieData data = MovieService.require(server().getCurrentRunMovie(), "No current movie data received");
        MovieService.require(data.getCurrMovList(), "No current movie list received");
        MovieService.require(data.getSchedule(), "No schedule received");
        return data;
    }
}
