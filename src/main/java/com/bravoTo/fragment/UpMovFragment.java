/*
 * Shows upcoming movies in a list, taken from a local database cache when it was parsed today and
 * downloaded otherwise. onCreate injects jamesApi and picks up movieDatabase, then
 * onActivityCreated chooses among showing the cache, fetching missing rating data asynchronously,
 * showing a network error, or running LoadTask. LoadTask downloads movies and, if needed, ratings
 * off the main thread and saves the movies; showCachedData then reads them back, attaches ratings,
 * sorts by sortingMode and builds a new adapter. sortingMode is stored in shared preferences in
 * onStop and read in onActivityCreated, and ratingData survives recreation through the saved state
 * bundle.
 */
package com.bravoTo.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.UpMovieData;
import com.bravoTo.model.MovieTO;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.UpMovieService;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import unnamed.ErrorUtils;
import unnamed.LoginHelper;
import unnamed.MovieDatabase;
import unnamed.MovieListAdapter;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.RefreshPolicy;
import unnamed.ViewUtils;

public class UpMovFragment extends MoviesFragment {
    public static final String TAG = "UpMovFragment";
    public static boolean debugEnabled;

    /**
     * 單純用來顯示讀取畫面的東西
     */
    private LinearLayout contentLayout;
    /**
     * 發生錯誤時候，要顯示的layout(取代listview,progressBar)
     */
    private LinearLayout retryLayout;
    /**
     * 透過GET API(ttt)拿到的資料
     */
    private UpMovieData upMovieData;
    /**
     * 透過PTT Data Api拿到的資料，已經parse好。
     */
    private PTTRatingData ratingData;
    /**
     * 顯示電影的Listview
     */
    private ListView movieListView;
    /**
     * 重新下載資料的錯誤訊息畫面。
     */
    private LinearLayout retryHeader;
    /**
     * Set in onCreate and again in onActivityCreated while added; showError, LoadTask and the
     * adapter use it.
     */
    private Context context;
    /**
     * 連結伺服器的api。
     */
    @Inject
    JamesApi jamesApi;
    /**
     * 取得資料的AsyncTask
     */
    private LoadTask loadTask;
    /**
     * 顯示錯誤頁的類型，目前只有網路錯誤and伺服器錯誤。
     */
    private enum ErrorType {
        /**
         * Selects which message string showError puts on the retry page.
         */
        NETWORK_OFF, SERV_CONNECT_FAIL
    };
    /**
     * MainActivity的singleton。
     */
    protected MovieDatabase movieDatabase;
    /**
     * 預設是沒有在排序的。
     */
    private int sortingMode = 0;
    private ProgressBar progressBar;

    private final Lock lock = new ReentrantLock();

    public UpMovFragment() {
        lock.newCondition();
    }

    public static UpMovFragment newInstance() {
        return new UpMovFragment();
    }

    /**
     * Download the upcoming movies and rating data from the server.
     */
    public void fetchData() {
        // Each call makes a new LoadTask because an AsyncTask can be executed only once; the field
        // keeps the latest so onDestroyView can cancel it.
        hideRetryLayout();
        loadTask = new LoadTask();
        loadTask.execute();
    }

    /**
     * Hide the retryLayout and show the listview data.
     */
    private void showContent() {
        hideErrorLayout();
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores ratings saved in onSaveInstanceState under the same key, so a recreated
            // fragment does not download them again.
            ratingData = savedInstanceState.getParcelable("PTTRatingData");
        }

        if (isAdded()) {
            context = this.getActivity();
        }
        // Same key that onStop writes; 0 is used when nothing has been saved yet.
        sortingMode = MainActivity.getSharedPrefs().getInt("user.pref.up.sorting",0);
        // check if there is any cached data
        if (MainActivity.isToday(movieDatabase.getOtherValue("upmovparsedate"))) {
            if(!movieDatabase.getOtherValue("newVersion").equals("")){
                movieDatabase.deleteOther("newVersion");
            }

            // download the rating data only if it is missing
            if (ratingData == null && RefreshPolicy.shouldRefresh()) {
                fetchRatingData();
            } else {
                showCachedData();
            }
        } else {
            // With no fresh cache and no network, the full error page is shown instead of starting
            // a download.
            if (!LoginHelper.isNetworkAvailable(context)) {
            	showError(ErrorType.NETWORK_OFF);
            } else {
                fetchData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // Runs the inject adapter, which sets jamesApi and the inherited MoviesFragment fields;
        // this must happen before any jamesApi call.
        IMovieApp.getApp(this.getActivity()).inject(this);
        // onActivityCreated reads movieDatabase, so it must be set here first.
        movieDatabase = MainActivity.getMovieDatabase();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root view gets no LayoutParams from a
        // parent.
        return inflater.inflate(R.layout.fragment_upcomming, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // Cancelling with true means onPostExecute is not called, so a finished download
            // cannot touch the views of a destroyed layout.
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass returning true means it handled the item as a sort choice. The item id
        // then becomes both sortingMode and the sorter type. If no data has loaded yet, only the
        // mode is recorded, and showCachedData applies it later.
        if (super.onOptionsItemSelected(item)) {
            MovieSorter sorter = MainActivity.getMovieSorter();
            setSortingMode(item.getItemId());
            sorter.setSortType(item.getItemId());
            if (upMovieData == null) {
                return true;
            }
            sorter.sortMovies(upMovieData.getUpmovie(), UpMovFragment.TAG);
            setAdapterFromData();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PTTRatingData", ratingData);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // commit writes the preference synchronously, so the chosen sort is stored before the
        // fragment stops.
        MainActivity.getSharedPrefs().edit().putInt("user.pref.up.sorting", sortingMode)
                .commit();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_listview);
        retryLayout = (LinearLayout) view.findViewById(R.id.ll_retrymsg);
        movieListView = (ListView) view.findViewById(R.id.mylistview);
        View footerLoadingView = ViewUtils.inflate(IMovieApp.getInstance(), movieListView, R.layout.footer_movie_cell_grey);
        // The grey footer is added once per created view, before setAdapterFromData ever sets an
        // adapter.
        movieListView.addFooterView(footerLoadingView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }

    // show the retry text.
    /**
     * Show a retry message (reload from website button) with a message.
     * @param msgType
     * With the choice NETWORK_OFF and SERV_CONNECT_FAIL.
     */
    private void showError(ErrorType msgType) {

    	// The retry layout is shown on top of whatever content state the caller left.
    	retryLayout.setVisibility(View.VISIBLE);

        Button retryButton = (Button) retryLayout.findViewById(R.id.retry_btn);
        // The listener is replaced on each call. A click retries the download only when the
        // network is available; otherwise, or if the check throws, the network-off message is
        // shown again.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (LoginHelper.isNetworkAvailable(context)) {
                        fetchData();
                    } else {
                        showError(ErrorType.NETWORK_OFF);
                    }
                } catch (Exception e) {
                    showError(ErrorType.NETWORK_OFF);
                }
            }
        });
        TextView retrymsg = (TextView) retryLayout.findViewById(R.id.retrymsg);
        switch (msgType) {
        case NETWORK_OFF:
            retrymsg.setText(context.getString(R.string.failmsg_netoff));
            break;
        case SERV_CONNECT_FAIL:
            retrymsg.setText(context.getString(R.string.failmsg_servfail));
            break;
        }
    }

    /**
     * @return true if successfully added retry header
     */
    private boolean addRetryHeader() {
        // The header is inflated once and reused on later failures, with black message text and an
        // 8 dp top margin converted to pixels.
        if (retryHeader == null) {
            LayoutInflater inflater = (LayoutInflater) IMovieApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            retryHeader = (LinearLayout) inflater.inflate(R.layout.layout_retry, null);
            TextView errorMsg = (TextView) retryHeader.findViewById(R.id.tv_error_msg);
            errorMsg.setTextColor(getResources().getColor(android.R.color.black));
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParam.setMargins(0, AppUtils.dpToPx(8.0F), 0, 0);
            errorMsg.setLayoutParams(textParam);
        }
        // An IllegalStateException from addHeaderView becomes false, so the caller removes the
        // header instead of showing the retry snackbar.
        try {
            movieListView.addHeaderView(retryHeader, null, false);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The worker writes the fragment's upMovieData and ratingData fields, which the main thread
     * reads afterwards.
     */
    public class LoadTask extends AsyncTask<String, Void, String> {
        /**
         * the data from server will be parsed to class UpMovieData.
         */

        protected LoadTask() {
        }

        @Override
        protected void onPostExecute(String errorText) {
            hideLoading();
            // A non-null value means doInBackground failed; every failure is shown as a server
            // connection error, even one thrown locally.
            if (errorText != null) {
                // list error type to be "server connect fail"
                showError(ErrorType.SERV_CONNECT_FAIL);
                return;
            }
            if (upMovieData != null) {
                upMovieData.getImovie();
            }
            // show the data to listview.
            showCachedData();
        }

        private void showLoading() {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Show the progress bar before loading.
         */
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        /**
         * Download the upcoming movies and, if missing, the rating data, then
         * save the movies. Returns an error message on failure, else null.
         */
        @Override
        protected String doInBackground(String... params) {

            // Contract: null on success, otherwise the exception as text (never null).
            String errorText = null;

            try {
                // The installed app's versionName is passed to UpMovieService with the request.
                String appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // Get the data to upMovieData
                upMovieData = UpMovieService.getUpcommingMovie(appVersionName);
                // Ratings are fetched only when none are held from the saved state or an earlier
                // load. The blocking Retrofit call is acceptable here because it runs on the
                // worker thread.
                if (ratingData == null) {
                    ratingData = jamesApi.listUpcomingPTTRatingData();
                }
            } catch (RetrofitError e) {
                // RetrofitError is reported without a stack trace, while other exceptions print
                // one; both return their text so onPostExecute shows the error page.
                errorText = e.toString();
                return errorText;
            } catch (Exception e) {
                e.printStackTrace();
                errorText = e.toString();
                return errorText;
            }

            // Reached only when both downloads succeeded. onPostExecute then shows the list
            // through showCachedData, which reads the movies back from the database.
            movieDatabase.saveUpMovies(upMovieData);
            return errorText;
        }

        private void hideLoading() {
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Load the cached upcoming movies, sort them and show them in the list.
     */
    private void showCachedData() {
        // The cache is read even when detached, but the early return keeps a detached fragment
        // from touching views or the sorter.
        upMovieData = movieDatabase.getUpMovies();
        if (!isAdded()) {
            return;
        }
        if (ratingData != null) {
            // Ratings are attached to the movies before sorting and before the adapter is built.
            applyRatings(ratingData.getMovieTOList());
        }
        MainActivity.getMovieSorter().setSortType(sortingMode);
        MainActivity.getMovieSorter().sortMovies(upMovieData.getUpmovie(), UpMovFragment.TAG);
        setAdapterFromData();
    }

    private void fetchRatingData() {
        // This is the asynchronous variant, whose callbacks arrive on the main thread. The isAdded
        // checks skip UI work if the fragment left while the request was in flight.
        jamesApi.listUpcomingPTTRatingData(new Callback<PTTRatingData>() {

            @Override
            public void success(PTTRatingData ratingData, Response response) {
                if (!isAdded()) {
                    return;
                }
                UpMovFragment.this.ratingData = ratingData;
                showCachedData();
            }

            @Override
            public void failure(RetrofitError error) {
                ErrorUtils.logError(error);
                if (!isAdded()) {
                    return;
                }
                // On a rating failure the cached movies are still shown, with a retry header above
                // them. Retrying from the snackbar removes the header and runs a full fetchData,
                // which also fetches ratings again because ratingData is still null.
                boolean hasHeaderAdded = addRetryHeader();
                showCachedData();
                if (hasHeaderAdded) {
                    ErrorUtils.showRetrySnackbar(retryHeader, R.string.some_data_not_successfully_downloaded, new ErrorUtils.RetryCallback() {
                        @Override
                        public void onRetry() {
                            movieListView.removeHeaderView(retryHeader);
                            fetchData();
                        }
                    });
                } else {
                    movieListView.removeHeaderView(retryHeader);
                }
            }
        });
    }

    private void hideRetryLayout() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Hide the retry layout.
     */
    private void hideErrorLayout() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Set the adapter of the upcoming movies to the listView.
     */
    private void setAdapterFromData() {

        // A new adapter is built on every refresh or sort. showContent hides the retry page and
        // shows the list container before the adapter is attached.
        MovieListAdapter adapter = new MovieListAdapter(context, upMovieData);
        showContent();
        movieListView.setAdapter(adapter);
    }

    /**
     * 
     * @param sortMode
     *            <p>
     *            click the menu item to change sorting type.
     *            </p>
     */
    private void setSortingMode(int sortMode) {
        this.sortingMode = sortMode;
    }

    private void applyRatings(List<MovieTO> movieTOList) {
        // Without loaded movies there is nothing to attach ratings to.
        if (upMovieData == null || AppUtils.isEmptyCollection(upMovieData.getUpmovie())) {
            return;
        }
        // Each rating entry is matched to a movie by its atmovies id, and entries without a match
        // are skipped. For example, with 3 ratings and only 2 matching movies, only those 2 movies
        // get data; if two entries match the same movie, the later one wins.
        for (MovieTO movieTO : movieTOList) {
            Movie movie = MovieUtils.findMovieById(upMovieData.getUpmovie(), movieTO.getAtmoviesId());
            if (movie == null) {
                continue;
            }
            movie.setJamesMovieData(movieTO);
        }
    }

}
