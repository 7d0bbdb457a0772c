/*
 * List screen for one person's filmography. onCreate reads the person's category and name from the
 * intent, titles the bar and starts the load task. fetchMovies gets the movies from MovieService,
 * then attaches rating entries from the REST API when that call succeeds.
 */
package com.bravoTo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravoTo.data.Movie;
import com.bravoTo.service.MovieService;

import java.util.List;

import unnamed.CrashReporter;
import unnamed.MovieListActivity;
import unnamed.MovieUtils;

public class CastMoviesActivity extends MovieListActivity {

    public final static String TAG = "CastMoviesActivity";

    public String castCategory = null;
    public String castName = null;

    @Override
    public List<Movie> fetchMovies() {
        List<Movie> movies = MovieService.getMoviesByCast(castCategory, castName);
        try {
            // Cleared first so a failed call leaves null and the attach step is skipped, instead
            // of reusing data from an earlier fetch.
            pttRatingData = null;
            pttRatingData = jamesApi.listByPerson(castCategory, castName);
        } catch (Exception ex) {
            CrashReporter.report(ex);
        }

        if (pttRatingData != null) {
            MovieUtils.attachMovieTOs(movies, pttRatingData.getMovieTOList());
        }
        return movies;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in = getIntent();
        castCategory = in.getStringExtra("com.bravoTo.cast.category");
        castName = in.getStringExtra("com.bravoTo.cast.name");

        // set title with cast name
        getActionBar().setTitle(castName + "：歷年作品");

        // load the data
        new LoadMoviesTask().execute(TAG, String.format("position: %s, name: %s", castCategory, castName));
    }

}
