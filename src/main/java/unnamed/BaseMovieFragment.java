/*
 * Drives a list screen through its load states. Once the activity exists, it injects the rating
 * API and reads the saved sort. It then shows restored data, shows an offline retry panel, or runs
 * the subclass's load task. setStatus is the one place that switches between the progress bar, the
 * list with its spinners, and the retry panel. Subclasses do the data work through the abstract
 * hooks. By default, displayData fills the main spinner, and that spinner's listener shows the
 * chosen group. Sort choices go from the options menu through the shared sorter into sortMovies
 * and updateAdapter, and are saved in onStop.
 */
package unnamed;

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
import com.bravoTo.fragment.MoviesFragment;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.JamesApi;

import javax.inject.Inject;

/**
 * Base of the TV list fragments: a main spinner and a channel spinner over a pull-to-refresh
 * list, with a progress bar and a retry panel. It injects the rating API, then restores the saved
 * data or starts the load task; subclasses fill the hooks.
 */
public abstract class BaseMovieFragment extends MoviesFragment {

    /**
     * The two failure states share one retry panel and differ only in the message shown.
     */
    public enum LoadStatus {
        LOADING, SUCCESS, NETWORK_OFF, SERV_CONNECT_FAIL
    }

    /**
     * Stays null until the injection in onActivityCreated, which runs after the views are bound in
     * onViewCreated.
     */
    @Inject
    public JamesApi ratingApi;
    public PTTRatingData ratingData;
    /**
     * Set in onActivityCreated. setStatus and initSpinner read it, so neither may run before that.
     */
    public Context context;

    public ListView listView;
    public Spinner mainSpinner;
    public Spinner channelSpinner;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout listLayout, spinnerLayout, retryLayout;
    public ProgressBar progressBar;
    public TextView retryMessage;
    public Button retryButton;

    /** The chosen sort menu item id, kept by saveSorting. */
    public int sortingIndex = 0;
    /**
     * Survives repeated initSpinner calls, so a reload keeps the chosen entry when it still
     * exists.
     */
    public int mainSpinnerPosition = 0;
    /**
     * Only the last started load task is kept and cancelled in onDestroyView. Refresh tasks are
     * not stored.
     */
    public LoadTask loadTask;

    // ----------------------------- hooks -----------------------------

    public abstract String[] getSpinnerItems();

    public abstract AdapterView.OnItemSelectedListener getItemSelectedListener();

    public abstract void restoreData(Bundle bundle);

    public abstract boolean hasSavedData(Bundle bundle);

    public abstract LoadTask createLoadTask();

    public abstract RefreshTask createRefreshTask();

    public abstract void showMovies(String item);

    public abstract void updateAdapter();

    public abstract void updateSpinnerVisibility();

    public abstract void saveSorting();

    public abstract int getSavedSorting();

    /** Sorts the shown list; false when there is nothing to sort yet. */
    public abstract boolean sortMovies(MovieSorter sorter);

    public abstract void onSearch(String s);

    /** Shows the loaded data; by default the main spinner, whose selection lists the movies. */
    public void displayData() {
        initSpinner();
    }

    // ------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options menu is not created, and the sort items never reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_movie, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_listview);
        listView = (ListView) view.findViewById(R.id.mylistview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.ll_spinner);
        mainSpinner = (Spinner) view.findViewById(R.id.mySpinner);
        channelSpinner = (Spinner) view.findViewById(R.id.mySpinner2);
        retryLayout = (LinearLayout) view.findViewById(R.id.ll_retrymsg);
        retryMessage = (TextView) view.findViewById(R.id.retrymsg);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        MovieInfoController.setupSwipeColors(swipeRefresh);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Injection comes before any task is created below, so the tasks can use ratingApi.
        IMovieApp.getApp(getActivity()).inject(this);
        sortingIndex = getSavedSorting();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is created on each pull, because an AsyncTask instance can execute
                // only once.
                createRefreshTask().execute();
            }
        });
        updateSpinnerVisibility();

        // Restored data skips the network entirely. Offline shows the retry panel without starting
        // a task. Only the last branch loads.
        if (savedInstanceState != null && hasSavedData(savedInstanceState)) {
            setStatus(LoadStatus.SUCCESS);
            restoreData(savedInstanceState);
        } else if (!LoginHelper.isNetworkAvailable(context)) {
            setStatus(LoadStatus.NETWORK_OFF);
        } else {
            loadTask = createLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sort items are handled; the base class has saved the choice under this tab's tag.
        if (!super.onOptionsItemSelected(item)) {
            return false;
        }
        // The menu item id is also the sort id. fromMenuItemId maps it to a MovieListType, whose
        // sort key is set on the sorter shared through MainActivity.
        sortingIndex = item.getItemId();
        MovieSorter sorter = MainActivity.getMovieSorter();
        sorter.setSortKey(MovieListType.fromMenuItemId(sortingIndex).getSortKey());
        // updateAdapter runs only when sortMovies reports there was data to sort.
        if (sortMovies(sorter)) {
            updateAdapter();
        }
        return true;
    }

    @Override
    public void onStop() {
        // Saves the sort before the base class stops, while the fields still hold this session's
        // choice.
        saveSorting();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // the destroyed views are not touched.
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /** Fills the main spinner with getSpinnerItems and reselects the last chosen entry. */
    public void initSpinner() {
        String[] items = getSpinnerItems();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_text, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mainSpinner.setAdapter(adapter);
        mainSpinner.setOnItemSelectedListener(getItemSelectedListener());
        // Example: if entry 5 was chosen and the new list has 3 items, the position resets to 0
        // and no out-of-range selection is made.
        if (mainSpinnerPosition >= items.length) {
            mainSpinnerPosition = 0;
        }
        // Selecting an entry fires the listener from getItemSelectedListener, which shows that
        // entry's movies.
        mainSpinner.setSelection(mainSpinnerPosition);
    }

    public void setStatus(LoadStatus status) {
        switch (status) {
            case LOADING:
                retryLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
                // Runs again on every success, so the subclass can hide or show the channel
                // spinner for the new data.
                updateSpinnerVisibility();
                break;
            case NETWORK_OFF:
            case SERV_CONNECT_FAIL:
                progressBar.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                retryMessage.setText(context.getString(status == LoadStatus.NETWORK_OFF
                        ? R.string.failmsg_netoff : R.string.failmsg_servfail));
                // The listener is set again each time the panel appears. Each click checks the
                // network again before starting a fresh load task.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginHelper.isNetworkAvailable(context)) {
                            loadTask = createLoadTask();
                            loadTask.execute();
                        } else {
                            // Still offline: the panel switches to the offline message, even if it
                            // was showing the server-failure message.
                            setStatus(LoadStatus.NETWORK_OFF);
                        }
                    }
                });
                break;
        }
    }

    /** Loads the movies and ratings in doInBackground; null means success. */
    public abstract class LoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            setStatus(LoadStatus.LOADING);
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // The fragment may have been detached while loading. Without this check, the code
            // below would use views and a context that are no longer on screen.
            if (!isAdded()) {
                return;
            }
            // Any non-null result counts as failure. The text itself is never shown, only the
            // server-failure panel.
            if (errorMsg != null) {
                setStatus(LoadStatus.SERV_CONNECT_FAIL);
                return;
            }
            setStatus(LoadStatus.SUCCESS);
            try {
                // An exception while showing the data is reported and turns into the retry panel
                // instead of a crash.
                displayData();
            } catch (Exception e) {
                CrashReporter.report(e);
                setStatus(LoadStatus.SERV_CONNECT_FAIL);
            }
        }
    }

    /** Pull-to-refresh task; on success the reloaded data is shown again. */
    public abstract class RefreshTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            swipeRefresh.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // Cleared before any other check, so the refresh indicator stops on every outcome.
            swipeRefresh.setRefreshing(false);
            if (!isAdded()) {
                return;
            }
            if (errorMsg != null) {
                // A failed refresh keeps the list already shown and only shows a toast. Only an
                // exception in displayData switches to the retry panel.
                Toaster.show(context, context.getString(R.string.failmsg_plz_retry));
                return;
            }
            try {
                displayData();
            } catch (Exception e) {
                CrashReporter.report(e);
                setStatus(LoadStatus.SERV_CONNECT_FAIL);
            }
        }
    }
}
