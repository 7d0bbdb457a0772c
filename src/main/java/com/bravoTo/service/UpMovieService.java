package com.bravoTo.service;

import com.bravoTo.IMovieApp;
import com.bravoTo.data.UpMovieData;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Fetches the upcoming movies, with the latest app version news (imovie) for the given version.
 */
public final class UpMovieService {

    interface UpMovieServer {
        @GET("/jsongen_up_mov.php")
        UpMovieData getUpcommingMovie(@Query("ver") String appVersionName);
    }

    private static UpMovieServer server;

    private UpMovieService() {
    }

    private static synchronized UpMovieServer server() {
        if (server == null) {
            server = IMovieApp.createRestAdapter().create(UpMovieServer.class);
        }
        return server;
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when nothing comes.
     */
    public static UpMovieData getUpcommingMovie(String appVersionName) {
        return MovieService.require(server().getUpcommingMovie(appVersionName), "No upcoming movie data received");
    }
}
