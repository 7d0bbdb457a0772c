package com.bravoTo.service;

import com.bravoTo.data.CurrMovieData;

/**
 * Fetches today's first-run data: cities, theaters, today's schedule and the current movies.
 */
public final class CurrMovieService {

    private CurrMovieService() {
    }

    /**
     * Throws RetrofitError when the request fails and IllegalStateException when the answer lacks
     * the movie list or the schedule, which MovieDatabase.saveCurrData needs.
     */
    public static CurrMovieData getCurrentRunMovie() {
        CurrMovieData data = MovieService.require(MovieService.server().getCurrentRunMovie(), "No current movie data received");
        MovieService.require(data.getCurrMovList(), "No current movie list received");
        MovieService.require(data.getSchedule(), "No schedule received");
        return data;
    }
}
