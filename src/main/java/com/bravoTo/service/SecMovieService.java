package com.bravoTo.service;

import com.bravoTo.data.SecMovieData;

/**
 * Fetches the second-run movies and their schedule.
 */
public final class SecMovieService {

    private SecMovieService() {
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when the answer lacks
     * the schedule, which MovieDatabase.saveSecData needs.
     */
    public static SecMovieData getSecondRunMovie() {
        SecMovieData data = MovieService.require(MovieService.server().getSecondRunMovie(), "No second-run data received");
        MovieService.require(data.getSchedule(), "No second-run schedule received");
        return data;
    }
}
