package com.bravoTo.service;

import com.bravoTo.IMovieApp;
import com.bravoTo.data.SecMovieData;

import retrofit.http.GET;

/**
 * Fetches the second-run movies and their schedule.
 */
public final class SecMovieService {

    interface SecMovieServer {
        @GET("/jsongen_sec_mov.php")
        SecMovieData getSecondRunMovie();
    }

    private static SecMovieServer server;

    private SecMovieService() {
    }

    private static synchronized SecMovieServer server() {
        if (server == null) {
            server = IMovieApp.createRestAdapter().create(SecMovieServer.class);
        }
        return server;
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when the answer lacks
     * the schedule, which MovieDatabase.saveSecData needs.
     */
    public static SecMovieData getSecondRunMovie() {
        SecMovieData data = MovieService.require(server().getSecondRunMovie(), "No second-run data received");
        MovieService.require(data.getSchedule(), "No second-run schedule received");
        return data;
    }
}
