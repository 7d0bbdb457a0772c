/*
 * Shows second-run movies: a city spinner and a theater spinner choose between a city-wide movie
 * list (theater entry 0) and one theater's schedule, both read from the MovieDatabase cache.
 * onActivityCreated checks whether the cached data is current; if it is, the spinners are built
 * from it, sometimes after fetching ratings, and otherwise MovieLoadTask downloads and caches the
 * data first. Ratings in pttRatingData are attached to movies by matching atmovies id, and they
 * are kept in the saved state across recreation. Picking a city rebuilds the theater spinner, and
 * the theater selection decides which list is loaded. The three AsyncTasks fetch data in the
 * background and change views only in onPostExecute.
 */
package com.bravoTo.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.CityDataMap;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.SecMovieData;
import com.bravoTo.data.Theaters;
import com.bravoTo.model.MovieTO;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.SecMovieService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CityDataStore;
import unnamed.CrashReporter;
import unnamed.LoginHelper;
import unnamed.MovieDatabase;
import unnamed.MovieInfoController;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.ScheduleAdapter;
import unnamed.SecMovieAdapter;
import unnamed.TheaterNameHelper;
import unnamed.Toaster;

public class SecMovFragment extends MoviesFragment {

    public static final String TAG = "SecMovFragment";

    public ListView listView;
    public ProgressBar progressBar;
    public Spinner citySpinner, theaterSpinner;

    public Button retryButton;
    public LinearLayout listContainer, spinnerContainer, retryContainer;
    public TextView retryMessage;
    /**
     * Id of the selected city, read from the city list at the spinner position; onStop writes it
     * to the cache.
     */
    public int cityId;
    public int cityPosition = 0;
    public Sch schedule;
    public SecMovieAdapter movieAdapter;
    public ScheduleAdapter schAdapter;
    public boolean spinnerPending = false;
    public String cityName;
    /**
     * Position 0 is the city-wide entry. This value also decides which data onOptionsItemSelected
     * re-sorts.
     */
    public int theaterPosition = 0;
    /**
     * 0 means no theater was resolved, which is what findTheaterId returns when no name matches.
     */
    public int theaterId = 0;
    /**
     * Base URL for poster images, passed to both adapters; it is re-read from the cache after each
     * load.
     */
    public String posterBase = null;
    /**
     * Holds a menu item id. It is saved under user.pref.sec.sorting in onStop and restored in
     * onActivityCreated.
     */
    public int sortOrder = 0;
    /**
     * Stays null when fetching fails; movies are then shown without rating data.
     */
    public PTTRatingData pttRatingData;
    public MovieDatabase cacheStore;
    public Context hostContext;
    /**
     * movieData is the city list being shown, read from the cache; secondRunData is the download
     * that MovieLoadTask writes into the cache.
     */
    public SecMovieData movieData;
    public SwipeRefreshLayout swipeRefresh;
    public SecMovieData secondRunData;
    /**
     * Theaters of the selected city keyed by theater id, used to turn a spinner name back into an
     * id and to find the Theaters for ScheduleAdapter.
     */
    public HashMap<Integer, Theaters> theaters;
    public ArrayAdapter<String> theaterAdapter;
    public ArrayAdapter<String> cityAdapter;
    public static boolean dataLoaded;

    /**
     * Set by IMovieApp.inject in onCreate, so it is null before onCreate runs.
     */
    @Inject public JamesApi jamesApi;

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.mySpinner) {
                cityPosition = parent.getSelectedItemPosition();
                cityName = parent.getSelectedItem().toString();
                // The spinner position indexes CityDataStore.getCities() directly; this works
                // because setupCitySpinner builds the spinner names from that same list in the
                // same order.
                cityId = (int) CityDataStore.getCities().get(cityPosition).get("id");
                // setupCitySpinner later reads this saved id to restore the selection.
                AppPrefs.setCityId(cityId);
                setupTheaterSpinner(cityId);

            } else if (parent.getId() == R.id.mySpinner2) {

                theaterPosition = parent.getSelectedItemPosition();
                String theaterName = parent.getSelectedItem().toString();
                // Stores the name that setupTheaterSpinner later restores through getTheaterName.
                TheaterNameHelper.saveTheaterName(theaterName, false);
                if (theaterPosition == 0) {
                    loadSecondRunMovies(cityId);
                } else {
                    // Looks the theater up by display name. With no match the id is 0,
                    // loadTheaterSchedule returns at once, and the current view stays as it is.
                    theaterId = findTheaterId(theaterName);
                    loadTheaterSchedule(theaterId);
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    };

    public SecMovFragment() {
    }

    public static SecMovFragment newInstance() {
        return new SecMovFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh only refetches ratings through RefreshTask and then rebuilds the
        // spinners from the cache; the movie data itself is not downloaded again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                FlurryAgent.logEvent("Pull to Refresh");

                new RefreshTask().execute();

            }
        });
        sortOrder = MainActivity.getSharedPrefs().getInt("user.pref.sec.sorting", 0);

            String playDate = cacheStore.getOtherValue("secplaydate");
            String parseDate = cacheStore.getOtherValue("secmovparsedate");

            // The cache counts as current when it was parsed today and its play date is today.
            // Between midnight and two, a play date of yesterday also counts, so at 01:30 the
            // previous day's listing is still used.
            if ((MainActivity.isToday(parseDate) && MainActivity.isTodayTrimmed(playDate))
                    || (MainActivity.isBetweenMidnightAndTwo() && MainActivity.isYesterday(playDate))) {

                posterBase = cacheStore.getPosterBaseUrl();
                // Used when the cache holds no poster base.
                if (posterBase == null)
                    posterBase = "http://www.atmovies.com.tw/";

                if (LoginHelper.isNetworkAvailable(hostContext)) {

                    // Ratings restored from the saved state skip a network fetch after recreation.
                    if (savedInstanceState != null)
                        pttRatingData = savedInstanceState.getParcelable("key.pttRatingData");

                    // Both branches end in setupCitySpinner, because RatingLoadTask calls it when
                    // it finishes.
                    if (pttRatingData == null)
                        new RatingLoadTask().execute();
                    else
                        setupCitySpinner();

                } else {
                    // When offline, the cached movies are shown with whatever ratings are already
                    // held.
                    setupCitySpinner();
                }

            } else {

                // The cache is stale but the state was restored, so the spinners are rebuilt from
                // the cache without downloading.
                if (savedInstanceState != null) {
                    setupCitySpinner();
                } else {
                    if (LoginHelper.isNetworkAvailable(hostContext)) {
                        fetchSecondRunMovies();
                    } else {
                        // The cache is stale and there is no network, so the retry panel is shown.
                        showError(ErrorState.NETWORK_OFF);
                    }
                }
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showError's retry button casts this context to MainActivity, so the fragment expects to
        // be hosted by it.
        hostContext = getActivity();
        ((IMovieApp) getActivity().getApplication()).inject(this);
        // Set here so that it is ready before onActivityCreated reads from it.
        cacheStore = MainActivity.getMovieDatabase();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort only runs when the superclass handled the item.
        if (!super.onOptionsItemSelected(item))
            return false;
        MovieSorter sorter = MainActivity.getMovieSorter();
        // The menu item id serves as both the stored sort order and the sorter's sort type.
        setSortOrder(item.getItemId());
        sorter.setSortType(item.getItemId());

        // Re-sorts whichever data is showing: the city list at position 0, otherwise the theater
        // schedule.
        if (theaterPosition == 0) {
            if (movieData == null)
                return true;
            sorter.sortMovies(movieData.getSecMovList(), "SecMovFragment");
            // The existing adapter is notified rather than rebuilt.
            movieAdapter.notifyDataSetChanged();
        } else {
            if (schedule == null)
                return true;
            if (item.getItemId() == R.id.sort_by_utility) {
                // This sort reloads the schedule from the cache and reattaches ratings before
                // sorting, so it starts from fresh data.
                schedule = cacheStore.getTheaterSchedule(theaterId, false);
                if (pttRatingData != null)
                    applyRatings(pttRatingData.getMovieTOList(), schedule);
            }
            sorter.sortSessions(schedule);
            schAdapter.setSchedule(schedule);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the ratings so that onActivityCreated can skip refetching them after recreation.
        outState.putParcelable("key.pttRatingData", pttRatingData);
    }

    @Override
    public void onStop() {
        cacheStore.putLastData("sec_city_id", cityId);
        // commit writes the preference synchronously before the fragment stops.
        MainActivity.getSharedPrefs().edit().putInt("user.pref.sec.sorting", sortOrder).commit();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up here; onActivityCreated runs later and needs swipeRefresh.
        listContainer = (LinearLayout) view.findViewById(R.id.ll_listview);
        listView = (ListView) view.findViewById(R.id.mylistview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        spinnerContainer = (LinearLayout) view.findViewById(R.id.ll_spinner);
        retryContainer = (LinearLayout) view.findViewById(R.id.ll_retrymsg);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        citySpinner = (Spinner) view.findViewById(R.id.mySpinner);
        theaterSpinner = (Spinner) view.findViewById(R.id.mySpinner2);
        retryMessage = (TextView) view.findViewById(R.id.retrymsg);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        MovieInfoController.setupSwipeColors(swipeRefresh);
    }

    /**
     * For each rating, searches the list linearly for the movie with the same atmovies id; a
     * rating with no matching movie is skipped, and a movie with no rating keeps its previous
     * data.
     */
    public final void applyRatings(List<MovieTO> movieTOList, SecMovieData secondRunData) {
        for (MovieTO movieTO : movieTOList) {

            Movie movie = findMovie(secondRunData, movieTO.getAtmoviesId());
            if (movie == null) {
                continue;
            }
            movie.setJamesMovieData(movieTO);

        }
    }

    /**
     * Returns the first movie whose movid equals the id, or null when none does.
     */
    public final Movie findMovie(SecMovieData movieData, String atmoviesId) {
        for (Movie movie : movieData.getSecMovList()) {
            if (movie.getMovid().equals(atmoviesId)) {
                return movie;
            }

        }
        return null;
    }

    /**
     * Same as the list version but over a theater schedule's movies.
     */
    public final void applyRatings(List<MovieTO> movieTOList, Sch schedule) {
        for (MovieTO movieTO : movieTOList) {

            Movie movie = findScheduleMovie(schedule, movieTO.getAtmoviesId());
            if (movie == null) {
                continue;
            }
            movie.setJamesMovieData(movieTO);

        }

    }

    /**
     * Matches on the movies in the map values; the integer keys are not used.
     */
    public final Movie findScheduleMovie(Sch schedule, String atmoviesId) {
        for (Map.Entry<Integer, Movie> entry : schedule.getMovmap().entrySet()) {
            if (entry.getValue().getMovid().equals(atmoviesId)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void fetchSecondRunMovies() {

        // Hides the retry panel before the download shows the progress bar.
        hideRetry();
        new MovieLoadTask().execute();
    }

    /**
     * Returns the first key whose name matches, or 0 when none does. If names repeat, the
     * HashMap's iteration order decides which key is returned.
     */
    public final int findTheaterId(String theaterName) {

        for (Map.Entry<Integer, Theaters> entry : theaters.entrySet()) {
            if (entry.getValue().getName().equals(theaterName)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    public final void hideCitySpinner() {
        spinnerContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the city's list from the cache, attaches ratings, and sorts by the saved sortOrder
     * before showing it.
     */
    public final void loadSecondRunMovies(int cityId) {
        movieData = cacheStore.getSecMovies(cityId);

        if (pttRatingData != null)
            applyRatings(pttRatingData.getMovieTOList(), movieData);

        MainActivity.getMovieSorter().setSortType(sortOrder);
        MainActivity.getMovieSorter().sortMovies(movieData.getSecMovList(), "SecMovFragment");

        showSecondRunList();

    }

    public final void setSortOrder(int itemId) {
        sortOrder = itemId;

    }

    /**
     * Hides the spinners and shows the retry panel with a message for the given state. Retry
     * recreates the activity when the network is up, and otherwise shows the offline message
     * again.
     */
    public final void showError(ErrorState errorState) {
        hideCitySpinner();
        retryContainer.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.isNetworkAvailable(hostContext))
                    ((MainActivity) hostContext).recreate();
                else
                    showError(ErrorState.NETWORK_OFF);
            }
        });

        switch (errorState) {
            case SERV_CONNECT_FAIL:
                retryMessage.setText(hostContext.getString(R.string.failmsg_servfail));
                break;
            case NETWORK_OFF:
                retryMessage.setText(hostContext.getString(R.string.failmsg_netoff));
                break;
        }

    }

    /**
     * Builds the city spinner from CityDataStore and selects the saved city; the selection then
     * cascades to the theater spinner.
     */
    public final void setupCitySpinner() {

        List<CityDataMap> cityList = CityDataStore.getCities();
        // No city is known before the first successful load; the retry panel stays then.
        if (cityList.isEmpty()) {
            return;
        }
        List<String> cityNames = new ArrayList();

        for (CityDataMap eachCity : cityList) {
            cityNames.add((String) eachCity.get("name"));
        }

        spinnerContainer.setVisibility(View.VISIBLE);

        cityAdapter = new ArrayAdapter<String>(hostContext, android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(spinnerListener);
        // indexOf compares with equals against a probe holding only "id". It yields -1 when no
        // entry equals the probe (no city saved yet); the first city is chosen then.
        int cityPosition = cityList.indexOf(new CityDataMap() {
            {
                put("id", AppPrefs.getCityId());
            }
        });
        citySpinner.setSelection(cityPosition < 0 ? 0 : cityPosition);

    }

    /**
     * Reloads this city's theaters from the cache; an empty name list returns early and leaves the
     * previous spinner as it was.
     */
    public final void setupTheaterSpinner(int cityId) {
        theaters = cacheStore.getTheatersByCity(cityId, false);
        List<String> theaterList = TheaterNameHelper.buildTheaterNames(theaters, false);

        if (AppUtils.isEmptyCollection(theaterList))
            return;

        theaterAdapter = new ArrayAdapter<String>(hostContext,
                android.R.layout.simple_spinner_item, theaterList);
        theaterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        theaterSpinner.setAdapter(theaterAdapter);
        theaterSpinner.setOnItemSelectedListener(spinnerListener);
        // Restores the position of the last saved theater name.
        int position = TheaterNameHelper.indexOfTheater(
                TheaterNameHelper.getTheaterName(false),
                theaters,
                false);
        theaterSpinner.setSelection(position);
        if (spinnerPending)
            spinnerPending = false;

    }

    /**
     * Shows the list and the spinners and hides the progress bar after a task finishes.
     */
    public final void showList() {
        listContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A theater id of 0 means no theater was resolved. A schedule without sessions shows the no-data
     * message instead of a list.
     */
    public void loadTheaterSchedule(int theaterId) {
        if (theaterId == 0)
            return;

        schedule = cacheStore.getTheaterSchedule(theaterId, false);
        // The cache gives an empty schedule, not null, for a theater without sessions.
        if (schedule == null || schedule.getSession().isEmpty()) {
            showNoData();
            return;
        }

        if (pttRatingData != null)
            applyRatings(pttRatingData.getMovieTOList(), schedule);

        // Unlike loadSecondRunMovies, the sort type here comes from MovieUtils for this screen
        // rather than from sortOrder.
        MainActivity.getMovieSorter().setSortType(
                MovieUtils.getSortType("SecMovFragment").getMenuItemId());
        MainActivity.getMovieSorter().sortSessions(schedule);

        showScheduleList();

    }

    public final void showListContainer() {
        hideRetry();
        listContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-data message in the retry panel with the retry button hidden.
     */
    public final void showNoData() {

        listContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        retryMessage.setText(R.string.no_data_msg);

    }

    /**
     * Hides the list and the spinners while a task runs.
     */
    public final void showProgressBar() {
        listContainer.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a new ScheduleAdapter for the selected theater on every load.
     */
    public final void showScheduleList() {

        Theaters theater = theaters.get(theaterId);
        // Scroll-refresh is bound only while no city list has been shown yet.
        if (movieAdapter == null) {
            MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
        }
        schAdapter = new ScheduleAdapter(hostContext,
                schedule,
                theater,
                posterBase,
                cityId,
                "secMov");

        showListContainer();
        listView.setAdapter(schAdapter);

    }

    public final void hideRetry() {
        retryContainer.setVisibility(View.GONE);

    }

    public final void showSecondRunList() {
        if (movieAdapter == null) {
            MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
        }
        // A new adapter is created on every load, which also makes movieAdapter non-null for later
        // calls.
        movieAdapter = new SecMovieAdapter(hostContext, movieData, posterBase, cityId);

        showListContainer();
        listView.setAdapter(movieAdapter);

    }

    /**
     * Downloads the second-run data, saves it to the cache, then tries the ratings. A rating
     * failure is reported but not returned, so the list still appears; a movie failure returns its
     * message and the server-failure panel is shown.
     */
    public class MovieLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPostExecute(String result) {
            // Called before the result is checked; showError then hides the spinners again.
            showList();
            if (result != null) {
                showError(ErrorState.SERV_CONNECT_FAIL);
            } else {
                if (dataLoaded) {

                }

                // Read after the download, which has just refreshed the cache.
                posterBase = cacheStore.getPosterBaseUrl();
                setupCitySpinner();
            }
        }

        @Override
        public void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                secondRunData = SecMovieService.getSecondRunMovie();
                cacheStore.saveSecData(secondRunData);

                try {
                    pttRatingData = jamesApi.getSecondReleasePTTRatingData();
                } catch (RetrofitError e) {
                    CrashReporter.report(e);
                } catch (Exception e) {
                    CrashReporter.report(e);
                    e.printStackTrace();
                }

            } catch (RetrofitError e) {
                e.printStackTrace();
                return e.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }
    }

    public enum ErrorState {

        NETWORK_OFF, SERV_CONNECT_FAIL;
    }

    /**
     * Fetches only the ratings. Failures are reported and leave pttRatingData as it was, and null
     * is returned in every case.
     */
    public class RatingLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPostExecute(String result) {
            showList();
            if (result != null) {
                showError(ErrorState.SERV_CONNECT_FAIL);
            } else {
                setupCitySpinner();
            }
        }

        @Override
        public void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                pttRatingData = jamesApi.getSecondReleasePTTRatingData();
            } catch (RetrofitError e) {
                CrashReporter.report(e);
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Background Async Task
     */
    public class RefreshTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPostExecute(String result) {
            swipeRefresh.setRefreshing(false);
            posterBase = cacheStore.getPosterBaseUrl();
            // Rebuilding the spinners re-selects the saved city and theater, so the reloaded list
            // picks up the new ratings even after a failure.
            setupCitySpinner();
            if (result != null) {
                Toaster.show(hostContext,
                        hostContext.getResources().getString(R.string.failmsg_plz_retry));
            }
        }

        @Override
        public void onPreExecute() {
            swipeRefresh.setRefreshing(true);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                pttRatingData = jamesApi.getSecondReleasePTTRatingData();
            } catch (RetrofitError e) {
                CrashReporter.report(e);
                return e.toString();
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }
    }

}
