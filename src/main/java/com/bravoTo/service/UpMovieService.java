package com.bravoTo.service;

import com.bravoTo.data.UpMovieData;

/**
 * Fetches the upcoming movies, with the latest app version news (imovie) for the given version.
 */
public final class UpMovieService {

    private UpMovieService() {
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when nothing comes.
     */
    public static UpMovieData getUpcommingMovie(String appVersionName) {
        return MovieService.require(MovieService.server().getUpcommingMovie(appVersionName), "No upcoming movie data received");
    }
}
