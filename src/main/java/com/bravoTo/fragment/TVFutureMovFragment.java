/*
 * Shows upcoming TV movie listings for one MovieCategory, grouped by date and optionally narrowed
 * to one channel. A load or refresh task runs loadMovies in the background to fill movies and
 * attach rating data, and getSpinnerItems turns those listings into date labels. Picking a date
 * stores its label in date and rebuilds the channel spinner from that date's listing. Picking a
 * channel runs showMovies, which looks up the date's movies, filters them by channel, sorts them
 * and hands them to the adapter. The listings and the category are kept in the saved-instance
 * bundle so a recreated fragment can skip the fetch.
 */
package com.bravoTo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.TVFutureMovies;
import com.bravoTo.data.TVMovie;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.MovieService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;

import unnamed.AppUtils;
import unnamed.BaseMovieFragment;
import unnamed.CrashReporter;
import unnamed.MovieInfoController;
import unnamed.MovieListType;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.TVMovieAdapter;

public class TVFutureMovFragment
  extends BaseMovieFragment
{
  public static final String TAG = "TVFutureMovFragment";
  /**
   * Set in onCreate from the arguments or the saved state. It picks both the listing fetch and the
   * rating source, so it must be non-null before loadMovies or getRatingData runs; a switch on a
   * null enum throws NullPointerException.
   */
  public MovieCategory movieType;
  
  public static enum MovieCategory {
    WESTERN_MOVIES, 
    LOCAL_MOVIES, 
    DIGITAL_HD_MOVIES;
  }
  
  /**
   * One entry per date, in the same order as the date spinner labels, so a spinner position
   * indexes straight into this list in showChannelSpinner.
   */
  public List<TVFutureMovies> movies;
  /**
   * Label of the selected date spinner item, built as getDate() + " (weekday)"; only its first ten
   * characters are used as the day key.
   */
  public String date;
  /**
   * Index of the selected channel; 0 means no channel filter in filterByChannel. It survives date
   * changes and is reset to 0 in showChannelSpinner when the new date has fewer channels.
   */
  public int channelPosition = 0;
  /**
   * List currently shown; null until showMovies first runs, and sortMovies returns false while it
   * is null.
   */
  public List<TVMovie> tvMovies; 
  
  public TVMovieAdapter adapter;
  
  
  /**
   * 爬資料.
   * You must:
   * <li> not call from main thread.
   */
  public final String loadMovies() {
    // Returns null on success and "FAIL" on failure; a null result is turned into an exception so
    // it takes the same report-and-"FAIL" path as a network RetrofitError.
    try {
      movies = MovieService.getTVFutureMovie(movieType);
      // 如果丟exception，將例外資訊送出，並且 return error flag
      if (movies == null) {
        throw new Exception("Empty data received");
      }
    } catch (RetrofitError e) {
      CrashReporter.report(e);
      return "FAIL";
    } catch (Exception e) {
      CrashReporter.report(e);
      return "FAIL";
    }
    // Ratings are fetched in their own try so a rating failure is only reported and the listings
    // still show; if getRatingData throws, ratingData keeps whatever value it had before.
    try {
      ratingData = getRatingData();
    }
    catch (Exception e) {
      CrashReporter.report(e);
    }
    if (ratingData != null) {
      MovieUtils.attachMovieTOs(movies, ratingData.getMovieTOList());
    }
    return null;
  }
  
  /** 依據影片類別取得爬蟲資料. */
  public final PTTRatingData getRatingData() {
    // Each category maps to its own rating endpoint; Java still needs the trailing return even
    // though every constant is handled.
    switch (movieType) {
      case WESTERN_MOVIES:
        return ratingApi.getForeignTVMoviesPTTRatingData();
      case LOCAL_MOVIES:
        return ratingApi.getLocalTVMoviesPTTRatingData();
      case DIGITAL_HD_MOVIES:
        return ratingApi.getHDTVMoviesPTTRatingData(); 
    }
    return null;
  }

  public final List<TVMovie> findMoviesForDate() {
	  Iterator<TVFutureMovies> iterator = movies.listIterator();
	  // Linear search by day: the label "D (weekday)" yields D again when getDate() is ten
	  // characters long, and the first listing whose date equals it wins. Returns null when no
	  // date matches.
	  String day = date.substring(0, 10);
	  while (iterator.hasNext()) {
		  TVFutureMovies listing = iterator.next();

		  if (day.equals(listing.getDate())) {
			  return listing.getTvmovdata();
		  }
	  }
	  return null;
  }
  
  
  public final String[] getDateLabels() {
	  Iterator<TVFutureMovies> iterator = movies.listIterator();
	  List<String> labels = new ArrayList<String>();
	  while (iterator.hasNext()) {
		  TVFutureMovies listing = iterator.next();
		  
		  // Labels are added in listing order so label index equals index into movies; weekdayName
		  // gets the date with dashes turned into slashes.
		  labels.add(listing.getDate() + " (" + AppUtils.weekdayName(listing.getDate().replace("-", "/")) + ")");
	 
	  }
	  return labels.toArray(new String[labels.size()]);
  }
  @Override
  public AdapterView.OnItemSelectedListener getItemSelectedListener() {
	  // One listener serves both spinners, told apart by view id.
	  return new AdapterView.OnItemSelectedListener() {

		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        
		        // A date choice records the position and label, then rebuilds the channel spinner,
		        // whose own selection drives showMovies.
		        if( parent.getId() == R.id.mySpinner ) {
		          mainSpinnerPosition = parent.getSelectedItemPosition();
		          date = parent.getSelectedItem().toString();
		          showChannelSpinner(parent.getSelectedItemPosition());
		        } else if ( parent.getId() == R.id.mySpinner2 ) {
		          channelPosition = parent.getSelectedItemPosition();
		          showMovies(parent.getSelectedItem().toString());
		        }
		      }

		      @Override
		      public void onNothingSelected(AdapterView<?> parent) {
		      }
		    };
  }
  @Override
  public void restoreData(Bundle bundle) {
    // Restores the listings without a network fetch and rebuilds the spinners from them.
    movies = bundle.getParcelableArrayList("key.tv.moviedata");
    initSpinner();
  }
  
  @Override
  public MovieDataTask createLoadTask() {
      return new MovieDataTask();
  }
  
  @Override
  public boolean hasSavedData(Bundle bundle) {
    if( bundle.containsKey("key.tv.moviedata") ) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean sortMovies(MovieSorter sorter) {
      if (tvMovies == null) {
    	  return false;
      }
      // The pattern tells the sorter how to parse show times; it matches the one used in
      // showMovies.
      sorter.sortTvMovies(tvMovies, "yyyy-MM-dd H:m");
      return true;
  }
  
  @Override
  public void showMovies(String channel) {
      // The sort key from this fragment's saved sort type is set on the shared sorter before
      // sorting, otherwise the list would be sorted by whatever key another fragment left there.
      tvMovies = filterByChannel(findMoviesForDate(), channel);
      MovieListType sortType = MovieUtils.getSortType(AppUtils.tagOf(this));
      MainActivity.getMovieSorter().setSortKey(sortType.getSortKey());
      MainActivity.getMovieSorter().sortTvMovies(tvMovies, "yyyy-MM-dd H:m");
      updateAdapter();
  }
  
  @Override
  public RatingDataTask createRefreshTask() {
      return new RatingDataTask();
  }

  @Override
  public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      if (getArguments() != null) {
        movieType = (MovieCategory)getArguments().getSerializable("movieType");
      }
      if (bundle != null) {
          // Assigned after the argument read, so saved state wins over the original arguments.
          movieType = (MovieCategory)bundle.getSerializable("movieType");
      }
    }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
      // Listings are saved so hasSavedData finds them and restoreData can skip the fetch.
      if (movies != null) {
          bundle.putParcelableArrayList("key.tv.moviedata", (ArrayList) movies);
      }
      if (movieType != null) {
          bundle.putSerializable("movieType", movieType);
      }
  }

  @Override
  public void updateAdapter() {
      String day = date.substring(0, 10);
      // The first call creates the adapter, attaches it to the list and binds scroll-to-refresh
      // once; later calls only swap in the new movies and day.
      if (adapter != null) {
          adapter.setMoviesForDate(tvMovies, day);
      } else {
          adapter = new TVMovieAdapter(context, movieType.name(), tvMovies, day);
          listView.setAdapter(adapter);
        MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
      }
  }
  
  @Override
  public void updateSpinnerVisibility() {
    mainSpinner.setVisibility(View.VISIBLE);
    // Only the date spinner starts visible; showChannelSpinner reveals the channel spinner once a
    // date has channels.
    channelSpinner.setVisibility(View.GONE);
  }
  
  @Override
  public void saveSorting() {
    // One preference key is shared by all three categories; commit writes synchronously.
    MainActivity.getSharedPrefs().edit().putInt("user.pref.tv.future.sorting", sortingIndex).commit();
  }
  
  @Override
  public int getSavedSorting() {
    return MainActivity.getSharedPrefs().getInt("user.pref.tv.future.sorting", 0);
  }
  
  public MovieCategory getMovieType() {
    return movieType;
  }
  
  /** 根據頻道來過濾影片. */
  public final List<TVMovie> filterByChannel(List<TVMovie> dayMovies, String channel) {
      // Position 0 returns the whole day unchanged, including a null list when no date matched.
      if (channelPosition == 0) {
    	  return dayMovies;
      }
      return TVFutureMovies.composeTVMovieListByChannel(dayMovies, channel);
  }

  @Override
  public void onSearch(String s) {
  }

  @Override
  public String[] getSpinnerItems() {
	  return getDateLabels();
  }
  
  /**
   * The category travels in the arguments bundle so onCreate can read it back after the fragment
   * is recreated.
   */
  public static TVFutureMovFragment newInstance(MovieCategory movieType) {
      TVFutureMovFragment fragment = new TVFutureMovFragment();
      Bundle args = new Bundle();
      args.putSerializable("movieType", movieType);
      fragment.setArguments(args);
      return fragment;
  }
  
  public void showChannelSpinner(int position) {
	  // Prefers getChannelList and falls back to getChannelArray; when neither yields channels the
	  // method returns and leaves the channel spinner as it was.
	  String[] channels = movies.get(position).getChannelList();
	  
	  if (channels == null) {
		  channels = movies.get(position).getChannelArray();
	  }
	  
    if (channels == null || channels.length == 0) {
      return;
    }
    
    ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(context, R.layout.spinner_text, channels);
    channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    channelSpinner.setAdapter(channelAdapter);
    channelSpinner.setOnItemSelectedListener(getItemSelectedListener());
    
    // 如果之前選的位置超出範圍，則指向第一個index
    if (channels.length < channelPosition + 1) {
      // Example: channelPosition 5 with 3 channels gives 3 < 6, so the selection falls back to 0.
      channelPosition = 0;
    }
    channelSpinner.setSelection(channelPosition);
    channelSpinner.setVisibility(View.VISIBLE);
  }

  /**
   * Both tasks run loadMovies, so a refresh refetches the listings as well as the ratings.
   */
  public class MovieDataTask extends BaseMovieFragment.LoadTask {
    @Override
    public String doInBackground(String... params) {
      return loadMovies();
    }
  }
  
  public class RatingDataTask extends BaseMovieFragment.RefreshTask {
    @Override
    public String doInBackground(String... params) {
      return loadMovies();
    }
  }
}
