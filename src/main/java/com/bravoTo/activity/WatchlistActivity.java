/*
 * Shows the movies whose keys MovieUtils returns as saved, sorted by the sort method stored in
 * preferences. fetchMovies joins the saved keys into one comma-separated string and loads the
 * movies from one API. It then tries to attach rating data from a second API and keeps the movies
 * if that call fails. The options menu writes the sort choice to preferences, and onMoviesLoaded
 * and onPrepareOptionsMenu read it back. A MovieHolder event removes its movie from the list. A
 * LocationService is created by refresh, stopped in onStop and given the location permission
 * result.
 */
package com.bravoTo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.service.LocationService;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;

import unnamed.MovieUtils;
import unnamed.MovieHolder;
import unnamed.AppUtils;
import unnamed.LocationProvider;
import unnamed.AppPrefs;
import unnamed.MovieTheaterDialogs;
import unnamed.MovieListType;
import unnamed.CrashReporter;
import de.greenrobot.event.EventBus;
import unnamed.MovieListActivity;

public class WatchlistActivity extends MovieListActivity implements LocationProvider {

    public static final String TAG = "WatchlistActivity";

    /**
     * Null until refresh creates it, which is why onStop checks it before stopping.
     */
    public LocationService locationService;
    /**
     * Set by setTask and handed to the location service when a result for request code 100
     * arrives.
     */
    public MovieTheaterDialogs permissionCallback;

    @Override
    public void onMoviesLoaded(List<Movie> movies) {
        // Sorts the list in place before the base class shows it; valueOf throws if the stored
        // name is not a MovieListType constant.
        MovieListType.valueOf(AppPrefs.getSortMethod()).sort(movies, false);
        super.onMoviesLoaded(movies);
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public List<Movie> fetchMovies() {

        ArrayList<String> watchlistIds = MovieUtils.getSavedKeys();

        // With no saved keys no API call is made; an empty list is stored in movies and returned.
        if (AppUtils.isEmptyCollection(watchlistIds)) {
            movies = new ArrayList<>();
            return movies;
        }

        String joinedIds = TextUtils.join(",", watchlistIds);
        movies = thorpeApi.listMovies(joinedIds);
        try {
            // Cleared before the call so that a failure leaves it null rather than holding the
            // previous load's data, and the null check below then skips attaching.
            pttRatingData = null;
            pttRatingData = jamesApi.listMovies(joinedIds);
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        if (pttRatingData != null) {
            MovieUtils.attachMovieTOs(movies, pttRatingData.getMovieTOList());
        }

        return movies;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDataView = (TextView) findViewById(R.id.empty_watchlist);
        getActionBar().setTitle(R.string.watchlist);
        // With no list yet the movies are fetched; an existing list is shown again without
        // fetching.
        if (movies == null) {
            new LoadMoviesTask().execute();
        } else {
            onMoviesLoaded(movies);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_watchlist, menu);
        return true;
    }

    public void onEvent(MovieHolder ev) {
        // Removes the event's movie, matched by equals, from the shown list only; the saved keys
        // are not changed here.
        movies.remove(ev.getMovie());
        adapter.notifyDataSetChanged();
        refreshViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MovieListType type = MovieListType.fromMenuItemId(item.getItemId());
        // Items that are not sort options, or a tap before the adapter exists, go to the default
        // handling and no sort is saved.
        if (type == null) return super.onOptionsItemSelected(item);
        if (adapter == null) return super.onOptionsItemSelected(item);
        AppPrefs.setSortMethod(type.name());
        Analytics.with(IMovieApp.getInstance()).track("Sort", new Properties().putValue("Method", type.name()).putValue("Context", "WatchlistActivity"));
        item.setChecked(true);
        // The choice is saved and checked even with nothing to sort, so the next load uses it.
        if (AppUtils.isEmptyCollection(movies)) return true;
        type.sort(movies, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(MovieListType.valueOf(AppPrefs.getSortMethod()).getMenuItemId()).setChecked(true);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is forwarded, together with the callback stored by setTask.
        if (requestCode == 100) {
            locationService.onRequestPermissionResult(this, grantResults, permissionCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        if (locationService != null) locationService.stopLocationService();
    }

    @Override
    public void setTask(MovieTheaterDialogs task) {
        permissionCallback = task;
    }

    @Override
    public void refresh() {
        locationService = new LocationService(this);
    }
}
