/*
 * Shows DVD movie listings split into categories chosen from a spinner, with rating data attached
 * to the movies when it is available. On activity creation it either restores the DVD list and the
 * rating data from saved state, or starts LoadMoviesTask, which fetches both off the main thread
 * and then builds the spinner. Picking a spinner entry filters, annotates, sorts and displays the
 * movies. A swipe refresh re-fetches only the rating data through RatingRefreshTask. The tasks and
 * the UI methods share the dvdMovies, ratingData and movies fields, and the sort choice is read
 * from shared preferences at start and written back in onStop.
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

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.DvdMovies;
import com.bravoTo.data.Movie;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.MovieService;

import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

import unnamed.LoginHelper;
import unnamed.MovieInfoController;
import unnamed.MovieListAdapter;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.Toaster;
import unnamed.ErrorLogger;

public class DvdMovFragment extends MoviesFragment {

    /**
     * Null until app.inject(this) runs in onActivityCreated; both tasks use it and are only
     * started after that call.
     */
    @Inject
    public JamesApi jamesApi;
    /**
     * Also passed to the sorter as the context of every sortMovies call.
     */
    public static final String TAG = "DvdMovFragment";

    /**
     * doInBackground returns null on success or the exception text on failure; a failure to load
     * the DVD list returns early, so ratings are never fetched without movies.
     */
    public class LoadMoviesTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Assigned on the background thread and read on the UI thread in onPostExecute and
                // in the spinner code.
                dvdMovies = MovieService.getDvdMovie();
            } catch (RetrofitError e) {
                e.printStackTrace();
                // Only the fact that the result is non-null matters; onPostExecute never shows
                // this text and maps any failure to SERV_CONNECT_FAIL.
                return e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }

            // Rating data is optional; a failure here is only logged
            try {
                ratingData = jamesApi.getDvdPTTRatingData();
            } catch (RetrofitError e) {
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
            // Null means success even when the rating fetch failed, so the spinner is built with
            // ratingData possibly null, and filterMovies then skips attaching ratings.
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // The list and the spinner are made visible before the error check; showError hides
            // the spinner again when the load failed.
            hideProgress();

            if (errorMsg != null) {
                showError(ErrorType.SERV_CONNECT_FAIL);
            } else {
                setupSpinner();
            }
        }
    }

    /**
     * Re-fetches only the rating data; unlike LoadMoviesTask, a rating failure here returns an
     * error and ends in a retry toast.
     */
    public class RatingRefreshTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ratingData = jamesApi.getDvdPTTRatingData();
            } catch (RetrofitError e) {
                ErrorLogger.log(e);
                return e.toString();
            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Runs even when the refresh failed. In that case ratingData keeps its previous value,
            // because the assignment never happened. With no movies loaded the retry panel stays.
            if (dvdMovies != null) {
                // Rebuilding the spinner at spinnerPosition lets its listener refilter the movies
                // with the new ratingData.
                setupSpinner();
            }

            if (errorMsg != null) {
                // context is set in onActivityCreated, before any task can start.
                Toaster.show(context, context.getResources().getString(R.string.failmsg_plz_retry));
            }
        }
    }

    // UI
    private LoadMoviesTask loadTask;
    private LinearLayout spinnerLayout, listLayout, retryLayout;
    private ProgressBar progressBar;
    private ListView movieList;
    private Spinner spinner, secondSpinner;
    private Button retryButton;
    private TextView retryMessage;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds either the stored preference or, once the user picks a sort, the menu item ID, which
     * filterMovies passes to setSortType; it starts at 0.
     */
    private int sortingOption = 0;
    /**
     * Keeps the chosen category index, so a spinner rebuild after a refresh restores the same
     * category.
     */
    private int spinnerPosition = 0;
    /**
     * The list for the current category; it stays null until the first spinner selection, which
     * onOptionsItemSelected checks.
     */
    private List<Movie> movies;
    private Context context;
    private ArrayAdapter<String> spinnerAdapter;
    private MovieListAdapter movieAdapter;
    private PTTRatingData ratingData;
    private DvdMovies dvdMovies;

    /**
     * Chooses which message showError puts on the retry panel.
     */
    public enum ErrorType {
        NETWORK_OFF,
        SERV_CONNECT_FAIL
    }

    public static DvdMovFragment newInstance() {
        return new DvdMovFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        // Dependency injection
        IMovieApp app = (IMovieApp) getActivity().getApplication();
        app.inject(this);

        // Falls back to 0 when no sort has been stored yet.
        sortingOption = MainActivity.getSharedPrefs().getInt("user.pref.dvd.sorting", 0);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a new task that is not kept in loadTask, so onDestroyView does
                // not cancel it.
                new RatingRefreshTask().execute();
            }
        });

        // Restores only when both keys are present, matching onSaveInstanceState, which writes
        // both or neither; for example, if the ratings never loaded, a rotation triggers a full
        // reload.
        if (savedInstanceState == null
                || !savedInstanceState.containsKey("key.dvdmoviedata")
                || !savedInstanceState.containsKey("key.pttRatingData")) {
            loadTask = new LoadMoviesTask();
            loadTask.execute();
        } else {
            ratingData = savedInstanceState.getParcelable("key.pttRatingData");
            dvdMovies = savedInstanceState.getParcelable("key.dvdmoviedata");
            // The views used here were found in onViewCreated, which runs before
            // onActivityCreated.
            this.setupSpinner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.prepare();
        this.setHasOptionsMenu(true);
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
    public void onDestroyView() {
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so the load does not touch views after
            // they are gone.
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MoviesFragment returns true after it saves a recognized sort type; otherwise the method
        // stops here.
        if (!super.onOptionsItemSelected(item)) {
            return false;
        } else {
            MovieSorter sorter = MainActivity.getMovieSorter();
            // The menu item ID is kept as the sort option and is applied again by filterMovies on
            // every category change.
            setSortingOption(item.getItemId());
            sorter.setSortType(item.getItemId());

            // Before a category is chosen there is nothing to sort; the new sort type applies when
            // filterMovies runs.
            if (movies == null) {
                return true;
            } else {
                sorter.sortMovies(movies, TAG);
                showMovies();
                return true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both values or neither, so the restore in onActivityCreated never gets half the
        // state.
        if (dvdMovies != null && ratingData != null) {
            outState.putParcelable("key.pttRatingData", ratingData);
            outState.putParcelable("key.dvdmoviedata", dvdMovies);
        }
    }

    @Override
    public void onStop() {
        // commit writes synchronously, so the choice is stored before the fragment stops.
        MainActivity.getSharedPrefs().edit().putInt("user.pref.dvd.sorting", sortingOption).commit();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_listview);
        movieList = (ListView) view.findViewById(R.id.mylistview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.ll_spinner);
        retryLayout = (LinearLayout) view.findViewById(R.id.ll_retrymsg);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        spinner = (Spinner) view.findViewById(R.id.mySpinner);
        secondSpinner = (Spinner) view.findViewById(R.id.mySpinner2);
        // This screen uses only the first spinner.
        secondSpinner.setVisibility(View.GONE);
        retryMessage = (TextView) view.findViewById(R.id.retrymsg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        MovieInfoController.setupSwipeColors(mSwipeRefreshLayout);
    }

    // - - - - - Spinner - - - - - //
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the main spinner drives filtering.
            if (parent.getId() == R.id.mySpinner) {
                spinnerPosition = parent.getSelectedItemPosition();
                filterMovies(parent.getSelectedItem().toString());
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void setupSpinner() {
        spinnerLayout.setVisibility(View.VISIBLE);
        // The categories come from dvdMovies, so every caller must have loaded it first: after a
        // successful load, after a restore, or after a refresh that checks it.
        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, dvdMovies.getDvdItemStringArray());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        // The listener is set before setSelection so that the restored position reaches
        // filterMovies.
        spinner.setSelection(spinnerPosition);
    }

    private void hideProgress() {
        listLayout.setVisibility(View.VISIBLE);
        spinnerLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void hideSpinner() {
        spinnerLayout.setVisibility(View.GONE);
    }

    /**
     * The first call creates the adapter and binds scroll-to-refresh once; later calls only swap
     * the list.
     */
    private void showMovies() {
        if (movieAdapter != null) {
            movieAdapter.setMovies(movies);
        } else {
            movieAdapter = new MovieListAdapter(context, movies, true);
            movieList.setAdapter(movieAdapter);
            MovieInfoController.bindScrollRefresh(movieList, mSwipeRefreshLayout);
        }
    }

    private void showProgress() {
        listLayout.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setSortingOption(int option) {
        this.sortingOption = option;
    }

    /**
     * Each call replaces the retry listener; a retry with no network shows the NETWORK_OFF message
     * and leaves the panel visible.
     */
    private void showError(ErrorType errorType) {
        hideSpinner();
        retryLayout.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LoginHelper.isNetworkAvailable(context)) {
                    retryLayout.setVisibility(View.GONE);
                    // A new task is created because an AsyncTask instance can run only once; it is
                    // not stored in loadTask.
                    new LoadMoviesTask().execute();
                } else {
                    showError(ErrorType.NETWORK_OFF);
                }
            }
        });

        switch (errorType) {
            case NETWORK_OFF:
                retryMessage.setText(context.getString(R.string.failmsg_netoff));
                break;
            case SERV_CONNECT_FAIL:
                retryMessage.setText(context.getString(R.string.failmsg_servfail));
                break;
        }
    }

    /**
     * Gets the movies for one category title, attaches rating entries when present, sorts them
     * with the saved option and shows them.
     */
    private void filterMovies(String itemTitle) {
        movies = dvdMovies.getMovieListByItemTitle(itemTitle);

        if (ratingData != null) {
            MovieUtils.attachMovieTOs(movies, ratingData.getMovieTOList());
        }

        // The sorter is shared through MainActivity, so the sort type is set again before each
        // sort.
        MainActivity.getMovieSorter().setSortType(this.sortingOption);
        MainActivity.getMovieSorter().sortMovies(movies, TAG);
        showMovies();
    }
}
