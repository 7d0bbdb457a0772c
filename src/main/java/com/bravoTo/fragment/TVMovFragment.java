/*
 * Shows TV movie listings for one tab, where tabUrl picks the fetch path, rating source, time
 * pattern, saved sort key and which controls are visible. The weekly tab shows every movie under
 * an extra header view, the "now" tab filters by four category buttons, and the "today" tab uses a
 * category spinner that fills a channel spinner. Background tasks fill movieData and attach
 * ratings; filterAndShow then copies the matching movies into filteredMovies, sorts them with the
 * shared sorter and updates the adapter. movieData, tabUrl, ratingData and the focused button's id
 * are kept in the saved-instance bundle.
 */
package com.bravoTo.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.TVMovie;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.MovieService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;

import unnamed.AppUtils;
import unnamed.BaseMovieFragment;
import unnamed.ChannelCatalog;
import unnamed.CrashReporter;
import unnamed.MovieInfoController;
import unnamed.MovieListType;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.TVMovieAdapter;
import unnamed.ViewUtils;

public class TVMovFragment
  extends BaseMovieFragment
{
  public static final String TAG = "TVMovFragment";
  /**
   * Type mask of the chosen category, read from ChannelCatalog.categories; used when the channel
   * spinner sits at position 0 to show the whole category.
   */
  public int channelType;
  /**
   * Subset currently shown; null until the first filterAndShow, so sortMovies returns false until
   * then.
   */
  public List<TVMovie> filteredMovies;
  /**
   * Full fetched list and source of every filter; filterMovies never changes it.
   */
  public List<TVMovie> movieData;
  public Button allButton;
  public LinearLayout buttonLayout;
  /**
   * Last category button released on the "now" tab; its text is the key into
   * ChannelCatalog.categories and its id is saved so the choice survives recreation.
   */
  public Button focusedButton;
  public Button hdButton;
  public Button localButton;
  /**
   * Position in the channel spinner; 0 shows the whole category rather than one channel.
   */
  public int spinnerPosition;
  public String tabUrl;
  public Button westernButton;
  public TVMovieAdapter adapter;
  public AdapterView.OnItemSelectedListener itemListener;
  
  {
      // The listener is built once per instance, so getItemSelectedListener and
      // populateChannelSpinner hand out the same object.
      channelType = 0;
      movieData = null;
      spinnerPosition = 0;
      itemListener = new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              // A category choice fills the channel spinner; in the channel spinner, position 0
              // filters by the category mask with no channel, while other positions filter by
              // channel name through showMovies with mask 31.
              if( parent.getId() == R.id.mySpinner ) {
                  mainSpinnerPosition = parent.getSelectedItemPosition();
                  populateChannelSpinner(parent.getSelectedItem().toString());
              } else if ( parent.getId() == R.id.mySpinner2 ) {
                  spinnerPosition = parent.getSelectedItemPosition();
                  if (getSpinnerPosition() == 0) {
                      filterAndShow(null, channelType);
                  } else {
                      showMovies(parent.getSelectedItem().toString());
                  }
              }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {
          }
      };
  }

  public List<TVMovie> filterMovies(String channel, int typeMask) {
      List<TVMovie> list = new ArrayList<TVMovie>();
      // Builds a new list on each call. Example with made-up values: typeMask 2 keeps a movie
      // whose channel type is 3 (3 & 2 = 2) and drops one whose type is 4 (4 & 2 = 0).
      Iterator<TVMovie> iter = movieData.iterator();
      while (iter.hasNext()) {
          TVMovie movie = iter.next();
          // A movie is kept when channel is null or matches its channel, and its channel type
          // shares at least one bit with typeMask. getChannel() must not be null, since equals runs
          // before the null check on channel.
          if ((!movie.getChannel().equals(channel) && channel != null)
                  || (TVMovie.getType(movie.getChannel()) & typeMask) == 0) 
              continue;
          list.add(movie);
      }
      return list;
  }
  
  public final PTTRatingData getRatingData() {
      // Only the two today tabs get a rating source here; the tasks fetch weekly ratings
      // themselves, and any other tab gets null.
      if ("jsongen_tv_mov_today_now_all.php".equals(tabUrl)) {
        return ratingApi.getNowOnTVPTTRatingData();
      }
      if ("jsongen_tv_mov_today_all.php".equals(tabUrl)) {
        return ratingApi.listUpcomingOnTVPTTRatingData();
      }
      return null;
      
  }
  
  public final void populateChannelSpinner(String item) {
      // The item must be a key in ChannelCatalog.categories, since the looked-up value is unboxed
      // into an int.
      channelType = ChannelCatalog.categories.get(item);
      String[] channels = ChannelCatalog.namesByFlag(channelType);
      if (channels == null || channels.length == 0) {
    	  return;
      }
      
      // populate spinner dropdown
      ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(context, R.layout.spinner_text, channels);
      channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      channelSpinner.setAdapter(channelAdapter);
      
      // 設定新的監聽事件與選項設定 - 往對應的position。
      channelSpinner.setOnItemSelectedListener(itemListener);
      // Starting at position 0 shows the whole category first.
      channelSpinner.setSelection(0);
  }
  
  
//---------------------------- hook -------------------------
  
@Override
public String[] getSpinnerItems() {
	// Category spinner items are the map's keys in its iteration order, the same keys
	// populateChannelSpinner looks up.
	return ChannelCatalog.categories.keySet().toArray(new String[ChannelCatalog.categories.size()]);
}
  
@Override
public void restoreData(Bundle bundle) {
  movieData = bundle.getParcelableArrayList("key.tv.moviedata");
  // displayData rethrows after reporting, so a failure here sets the connection-failure status
  // instead of crashing.
  try {
      displayData();    
  } catch (Exception e) {
      CrashReporter.report(e);
      setStatus(BaseMovieFragment.LoadStatus.SERV_CONNECT_FAIL);
  }
}

@Override
public AdapterView.OnItemSelectedListener getItemSelectedListener() {
  return itemListener;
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
    if (filteredMovies == null) {
        return false;
    }
    // Weekly tab times parse as "MM/d H:m" and the others as "yyyy-MM-dd H:m"; filterAndShow uses
    // the same choice.
    String dateTimePattern = "jsongen_tv_mov_all.php".equals(tabUrl) ? "MM/d H:m" : "yyyy-MM-dd H:m";
    sorter.sortTvMovies(filteredMovies, dateTimePattern);
    return true;
}

@Override
public int getSavedSorting() {
    // Each tab reads its own key; an unmatched tab gets 0. saveSorting writes any tab other than
    // weekly and "now" under the today key.
    int opt = 0;
    if ("jsongen_tv_mov_all.php".equals(tabUrl)) {
        opt = MainActivity.getSharedPrefs().getInt("user.pref.tv.week.sorting", 0);
    } else if ("jsongen_tv_mov_today_now_all.php".equals(tabUrl)) {
        opt = MainActivity.getSharedPrefs().getInt("user.pref.tv.today.now.sorting", 0);
    } else if ("jsongen_tv_mov_today_all.php".equals(tabUrl)) {
        opt = MainActivity.getSharedPrefs().getInt("user.pref.tv.today.sorting", 0);
    }
    return opt;
}

 @Override
 public void displayData() {
     try {
         // The today tab hands display to the spinners through initSpinner, the "now" tab filters
         // by the focused button's category (mask 31 when none), and any other tab shows every
         // movie through showMovies.
         if ("jsongen_tv_mov_today_all.php".equals(tabUrl)) {
             super.initSpinner();
         } else if ("jsongen_tv_mov_today_now_all.php".equals(tabUrl)) {
             bindTouchListeners();
             filterAndShow(null, focusedButton == null ? 31 : ChannelCatalog.categories.get(focusedButton.getText()));
         } else {
             showMovies(null);
         }
     } catch(Exception e) {
         CrashReporter.report(e);
         throw e;
     }
 }
 
 public void filterAndShow(String channel, int typeMask) {
     // Order matters: filter, set the sort key for this fragment's saved sort type, sort, then
     // update the adapter.
     filteredMovies = filterMovies(channel, typeMask);
     MovieListType sortType = MovieUtils.getSortType(AppUtils.tagOf(this));
     MainActivity.getMovieSorter().setSortKey(sortType.getSortKey());
     String dateTimePattern = "jsongen_tv_mov_all.php".equals(tabUrl) ? "MM/d H:m" : "yyyy-MM-dd H:m";
     MainActivity.getMovieSorter().sortTvMovies(filteredMovies, dateTimePattern);
     updateAdapter();
 }
 
 @Override
 public void showMovies(String channel) {
     filterAndShow(channel, 31);
 }
 
 @Override
 public MovieLoadTask createLoadTask() {
     return new MovieLoadTask();
 }
 
 @Override
 public RatingLoadTask createRefreshTask() {
     return new RatingLoadTask();
}

@Override
public void updateAdapter() {
    // The first call creates the adapter and binds scroll-to-refresh once; the weekly tab's
    // adapter gets an extra argument of 16. Later calls only replace the movies.
    if (adapter != null) {
        adapter.setMovies(filteredMovies);
    } else {
        if (tabUrl.equals("jsongen_tv_mov_all.php")) {
            adapter = new TVMovieAdapter(context, tabUrl, filteredMovies, 16);
        } else {
            adapter = new TVMovieAdapter(context, tabUrl, filteredMovies);
        }
        
        listView.setAdapter(adapter);
        MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
    }
}

@Override
public void updateSpinnerVisibility() {
    // Both spinners appear only on the today tab.
    if ("jsongen_tv_mov_today_all.php".equals(tabUrl)) {
        mainSpinner.setVisibility(View.VISIBLE);
        channelSpinner.setVisibility(View.VISIBLE);
    } else {
        mainSpinner.setVisibility(View.GONE);
        channelSpinner.setVisibility(View.GONE);
    }
}

@Override
public void saveSorting() {
    String pref = null;
    if ("jsongen_tv_mov_all.php".equals(tabUrl)) {
        pref = "user.pref.tv.week.sorting";      
    } else if ("jsongen_tv_mov_today_now_all.php".equals(tabUrl)) {
        pref = "user.pref.tv.today.now.sorting";
    } else {
        pref = "user.pref.tv.today.sorting";
    }
    MainActivity.getSharedPrefs().edit().putInt(pref, sortingIndex).commit();
}

@Override
public void onSearch(String s) {  
}

/**
 * tabUrl is passed in the arguments under "key.tabpager.item", which onCreate reads back.
 */
public static TVMovFragment newInstance(String tabUrl) {
    TVMovFragment fragment = new TVMovFragment();
    Bundle bundle = new Bundle();
    bundle.putString("key.tabpager.item", tabUrl);
    fragment.setArguments(bundle);
    return fragment; 
}

@Override
public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getArguments() != null) {
        tabUrl = getArguments().getString("key.tabpager.item");
    }
}

@Override
public void onDestroy() {
    super.onDestroy();
}

@Override
public void onDestroyView() {
    super.onDestroyView();
}

@Override
public void onDetach() {
    super.onDetach();
}

@Override
public void onPause() {
    super.onPause();
}

@Override
public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // tabUrl is saved under a different key from the arguments, read back in onViewStateRestored.
    if (movieData != null) {
        bundle.putParcelableArrayList("key.tv.moviedata",
                (ArrayList) movieData);
    }
    if (tabUrl != null) {
        bundle.putString("tabUrlPath", tabUrl);
    }
    // Saved even when null, so a restored fragment keeps its ratings and MovieLoadTask skips the
    // rating fetch.
    bundle.putParcelable("PTTRatingData", ratingData);
    // save focused button ID
    if (focusedButton != null) {
        bundle.putInt("KEY_ID_BTN_FOCUSED", focusedButton.getId());
    }
}

@Override
public void onStart() {
    super.onStart();
}


@Override
public void onStop() {
    super.onStop();
}

@Override
public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
      
    // bind buttons. Now we only bind buttons in Now On Tv page.
    buttonLayout = ((LinearLayout) view.findViewById(R.id.cell_btns));
    // Buttons are looked up only on the "now" tab; bindTouchListeners uses them, and displayData
    // calls it only for that tab.
    if ("jsongen_tv_mov_today_now_all.php".equals(tabUrl)) {
        allButton = ((Button) buttonLayout.findViewById(R.id.btn_all));
        westernButton = ((Button) buttonLayout.findViewById(R.id.btn_western));
        localButton = ((Button) buttonLayout.findViewById(R.id.btn_local));
        hdButton = ((Button) buttonLayout.findViewById(R.id.btn_hd));
        // A saved id restores the last chosen button, defaulting to the "all" button; tabUrl here
        // comes from the arguments read in onCreate.
        focusedButton = bundle == null ? allButton : (Button)view.findViewById(bundle.getInt("KEY_ID_BTN_FOCUSED", R.id.btn_all));
    }
    
    // add header for This Week Tv Movies page.
    if ("jsongen_tv_mov_all.php".equals(tabUrl)){
            // The inflated cell layout is added as a header view of the weekly list.
            View footer = ViewUtils.inflate(IMovieApp.getInstance(), listView, R.layout.footer_movie_cell_grey);
            listView.addHeaderView(footer);
    }
}

@Override
public void onViewStateRestored(Bundle bundle) {
      super.onViewStateRestored(bundle);
      if (bundle != null) {
          // Restored ratings keep MovieLoadTask from fetching them again.
          ratingData = bundle.getParcelable("PTTRatingData");
          tabUrl = bundle.getString("tabUrlPath");
      }
}

public String getTabUrlPath() {
    return tabUrl;
}

public final void bindTouchListeners() {
    buttonLayout.setVisibility(View.VISIBLE);

    // Acts on ACTION_UP: filter by the button's category and remember it. Returning false leaves
    // the event unconsumed, so the button still handles the touch itself.
    View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if( MotionEvent.ACTION_UP == event.getAction() ) {
                    filterAndShow(null, ChannelCatalog.categories.get(((Button) view).getText()));
                    focusedButton = (Button)view;
                }
                return false;
            }
    };
    allButton.setOnTouchListener(listener);
    westernButton.setOnTouchListener(listener);
    localButton.setOnTouchListener(listener);
    hdButton.setOnTouchListener(listener);
    if (focusedButton != null) {
        focusedButton.requestFocus();
    }
}

@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if( isVisibleToUser ) {
        if( focusedButton != null ) {
            // Restores focus to the last chosen category button whenever this page becomes
            // visible.
            focusedButton.requestFocus();
        }
    }
}
// ----------------------- Getter / Setter ------------------------

private int getSpinnerPosition() {
    return spinnerPosition;
}  

public class MovieLoadTask extends BaseMovieFragment.LoadTask {
    @Override
    public String doInBackground(String... params) {
        // Any fetch failure or empty result returns "FAIL"; ratings are fetched only when none are
        // held, with the weekly tab using the weekly collection.
        try {
            movieData = MovieService.getTVMovie(getTabUrlPath());

            // throw exception if receiving empty data.
            if (movieData == null) {
                throw new Exception("Empty data received");
            }
            
            
        } catch (RetrofitError e) {
            CrashReporter.report(e);
            return "FAIL";
        } catch (Exception e) {
            CrashReporter.report(e);
            return "FAIL";
        }
        
        try {
            if (ratingData == null) {
                if ("jsongen_tv_mov_all.php".equals(getTabUrlPath())) {
                    ratingData = ratingApi.getWeeklyCollectionPTTRatingData();
                } else {
                    ratingData = getRatingData();
                }
            }
        }
        catch (Exception e) {
            CrashReporter.report(e);
        }
        if (ratingData != null) {
            MovieUtils.attachMovieTOs(movieData, ratingData.getMovieTOList());
        }
        return null;
     }
}

public class RatingLoadTask extends BaseMovieFragment.RefreshTask {
    @Override
    public String doInBackground(String... params) {

        try {
            // Only the two today tabs refetch movies; the weekly tab refreshes ratings alone and
            // attaches them to the movies already held. Failures return the exception itself as text
            // rather than "FAIL".
            if (getTabUrlPath().equals("jsongen_tv_mov_today_now_all.php") || getTabUrlPath().equals("jsongen_tv_mov_today_all.php")) {
                movieData = MovieService.getTVMovie(getTabUrlPath());

                // throw exception if receiving empty data.
                if (movieData == null) {
                    throw new Exception("Empty data received");
                }
            }
        } catch (RetrofitError e) {
            CrashReporter.report(e);
            return e.toString();
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
            return e.toString();
        }

        try {
            // Unlike the load task, this always refetches ratings. If the fetch throws, the old
            // ratingData stays and is attached again.
            if ("jsongen_tv_mov_all.php".equals(getTabUrlPath())) {
                ratingData = ratingApi.getWeeklyCollectionPTTRatingData();
            } else {
                ratingData = getRatingData();
            }
        }
        catch (Exception e) {
            CrashReporter.report(e);
        }
        if (ratingData != null) {
            MovieUtils.attachMovieTOs(movieData, ratingData.getMovieTOList());
        }
        return null;
    }
}}
