package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.ThorpeApi;

import java.util.List;

import javax.inject.Inject;

/**
 * A screen with one list of movies: a subclass says how the movies are fetched (fetchMovies, off
 * the main thread through LoadMoviesTask); the list, its progress and its no-data view are kept
 * here. The APIs are injected when the screen is created (BannerAdActivity.onCreate).
 */
public abstract class MovieListActivity extends BaseActivity {
    @Inject
    public JamesApi jamesApi;
    @Inject
    public ThorpeApi thorpeApi;

    /** The ratings of the last fetch, or null when they could not be had. */
    public PTTRatingData pttRatingData;
    public List<Movie> movies;
    public MovieListAdapter adapter;
    public ListView listView;
    public ProgressBar progressBar;
    /** Shown instead of the list when there are no movies. */
    public View noDataView;

    /** Runs off the main thread; may throw when the server cannot be reached. */
    public abstract List<Movie> fetchMovies();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        listView = (ListView) findViewById(R.id.lv_movies);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
    }

    public void onMoviesLoaded(List<Movie> movies) {
        this.movies = movies;
        if (adapter == null) {
            adapter = new MovieListAdapter(this, movies, false);
            listView.setAdapter(adapter);
        } else {
            adapter.setMovies(movies);
        }
        refreshViews();
    }

    /** Shows the list, or the no-data view when it is empty. */
    public void refreshViews() {
        boolean empty = AppUtils.isEmptyCollection(movies);
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the movies and shows them. The optional arguments are the screen's tag and what is
     * being loaded, for the log.
     */
    public class LoadMoviesTask extends AsyncTask<String, Void, List<Movie>> {

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

        @Override
        public List<Movie> doInBackground(String... params) {
            if (params.length >= 2) {
                DebugLog.log(params[0], "load movies: " + params[1]);
            }
            try {
                return fetchMovies();
            } catch (Exception e) {
                CrashReporter.report(e);
                return null;
            }
        }

        @Override
        public void onPostExecute(List<Movie> result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                ToastHelper.show(R.string.network_connection_not_stable_or_server_error);
                return;
            }
            onMoviesLoaded(result);
        }
    }
}
