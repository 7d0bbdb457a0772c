/*
 * Movie list screen driven by search intents. handleSearchIntent() runs on create and on each new
 * intent. For ACTION_SEARCH it stores the query, logs the search with the city ID and starts the
 * inherited LoadMoviesTask. fetchMovies() reads the stored query field, gets results from
 * MovieService and tries jamesApi for rating data to attach. The options menu builds a styled
 * SearchView bound to this activity's searchable configuration and expands it immediately.
 */
package com.bravoTo.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.service.MovieService;

import java.util.HashMap;
import java.util.List;

import com.amplitude.api.AmplitudeClient;
import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.AppUtils;
import unnamed.MovieListActivity;
import unnamed.MovieUtils;
import unnamed.SearchViewStyler;

public class SearchActivity extends MovieListActivity {

  public static final String TAG = "SearchActivity";

  public String query;
  public View adContainer;

  /**
   * Searches movies matching the current query and attaches PTT rating data when it is available.
   *
   * @return the matching movies
   */
  @Override
  public List<Movie> fetchMovies() {
    List<Movie> movies = MovieService.getMovieSearchResult(query);
    try {
      // Cleared before the call so a failed lookup cannot leave the previous search's rating data
      // attached. Any exception is reported, and the list is returned without ratings.
      pttRatingData = null;
      pttRatingData = jamesApi.searchMovies(query);
    }
    catch (Exception exception) {
      CrashReporter.report(exception);
    }
    // If searchMovies threw, pttRatingData is still null here, and the MovieService results are
    // returned unchanged.
    if (pttRatingData != null) {
      MovieUtils.attachMovieTOs(movies, pttRatingData.getMovieTOList());
    }
    return movies;
  }

  public final void focusAdContainer() {
    // Moves focus to the ad container after a search starts.
    adContainer.requestFocus();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    adContainer = findViewById(R.id.ad_container);
    getActionBar().setTitle("");
    getActionBar().setLogo(getResources().getDrawable(R.drawable.ic_search_white_24dp));
    getActionBar().setDisplayHomeAsUpEnabled(false);
    handleSearchIntent(getIntent());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);
    MenuItem item = menu.findItem(R.id.action_search);
    SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
    SearchView searchView = (SearchView) item.getActionView();
    (new SearchViewStyler())
        .setBackgroundResId(R.drawable.bg_text_input)
        .setCloseIconResId(R.drawable.ic_clear_white_24dp)
        .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        .applyTo(searchView);
    // Binds the view to the searchable configuration registered for this component.
    searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
    // SearchView's text field is nested inside view groups, so the colour is applied through a
    // recursive walk.
    applyTextColor(searchView, Color.WHITE);
    searchView.setIconified(false);
    return true;
  }

  @Override
  public void onNewIntent(Intent intent) {
    // A search intent delivered to a running instance reruns the search without recreating the
    // activity.
    super.onNewIntent(intent);
    handleSearchIntent(intent);
  }

  /**
   * Depth-first walk: TextViews are coloured, ViewGroups are recursed into, and other views and
   * null are skipped.
   */
  public final void applyTextColor(View view, int color) {
    if (view == null)
      return;
    if (view instanceof TextView) {
      ((TextView) view).setTextColor(color);
      return;
    }
    if (view instanceof ViewGroup) {
      ViewGroup viewgroup = (ViewGroup) view;
      // Iterates over the children by index until getChildCount() is reached.
      int j = 0;
      do {
        if (j >= viewgroup.getChildCount())
          return;
        applyTextColor(viewgroup.getChildAt(j), color);
        j++;
      } while (true);
    }
  }

  public final void handleSearchIntent(Intent intent) {
    // Intents that are not ACTION_SEARCH do nothing, so query keeps its previous value, or null on
    // a plain launch.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      query = intent.getStringExtra(SearchManager.QUERY);
      AmplitudeClient.getInstance().logEvent("Search", AppUtils.mapToJson(new HashMap() {
        {
          put("Search Query", query);
          // The city ID comes from AppPrefs, not from the intent.
          put("City ID", AppPrefs.getCityId());
        }
      }));
      (new MovieListActivity.LoadMoviesTask()).execute(new String[] {
        TAG, query
      });
      focusAdContainer();
    }
  }

}
