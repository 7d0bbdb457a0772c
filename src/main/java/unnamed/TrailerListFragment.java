/*
 * Shows one movie's trailers in a list. The movie id arrives through the fragment arguments, and
 * onViewCreated binds the views and then starts a background task that fetches the trailers. The
 * task's result decides what is shown: the retry message on failure, the no-trailers message for
 * an empty result, or otherwise the list. Clicking a row opens that trailer's URL. The task writes
 * to views found in onViewCreated, so it must only start after they are bound.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.data.Trailer;
import com.bravoTo.service.MovieService;

import java.util.List;

/**
 * The film intro's trailer tab: the movie's trailers from the movie server, each with its
 * thumbnail; a trailer opens its YouTube page.
 */
public class TrailerListFragment extends BaseFragment {

    public String movid;
    public ListView trailerList;
    public TextView messageText;
    public View progress;

    /**
     * The id travels in the arguments bundle under "key.movid", so it is kept when the platform
     * recreates the fragment; onCreate reads it back under the same key.
     */
    public static TrailerListFragment newInstance(String movid) {
        TrailerListFragment fragment = new TrailerListFragment();
        Bundle args = new Bundle();
        args.putString("key.movid", movid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was made through newInstance, since only then do the
        // arguments hold the id.
        movid = getArguments().getString("key.movid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trailer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trailerList = (ListView) view.findViewById(R.id.trailer_list);
        messageText = (TextView) view.findViewById(R.id.trailer_msg);
        progress = view.findViewById(R.id.trailer_progress);
        // Started last, because onPreExecute and onPostExecute write to progress and messageText,
        // which must already be bound.
        new TrailersTask().execute(movid);
    }

    public final void showTrailers(final List<Trailer> trailers) {
        // The adapter and the click listener share the same list, so a row's position is also its
        // index in trailers.
        trailerList.setAdapter(new ArrayAdapter<Trailer>(getActivity(), R.layout.list_item_trailer, trailers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list hands one back; otherwise a fresh row is
                // inflated.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_item_trailer, parent, false);
                Trailer trailer = getItem(position);
                ((TextView) row.findViewById(R.id.trailer_title)).setText(trailer.getTitle());
                ImageLoader.with(TrailerListFragment.this)
                        .load(new ImageUrl(trailer.getThumbnail(), new RequestHeaders.Builder().build()))
                        .apply(new ImageOptions().placeholder(R.drawable.placeholder))
                        .into((ImageView) row.findViewById(R.id.trailer_thumbnail));
                return row;
            }
        });
        trailerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentHelper.openUrl(getActivity(), trailers.get(position).getUrl());
            }
        });
    }

    /**
     * Fetches off the main thread. A null result means the fetch threw, and an empty list means no
     * trailers came back.
     */
    public class TrailersTask extends AsyncTask<String, Void, List<Trailer>> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }

        @Override
        protected List<Trailer> doInBackground(String... movids) {
            try {
                // Only the first id is read; execute is called with exactly one.
                return MovieService.getMovieTrailers(movids[0]);
            } catch (Exception e) {
                ErrorLogger.log(e);
                // The exception is logged, not rethrown; null is the failure signal that
                // onPostExecute checks.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Trailer> trailers) {
            // The fragment may have been detached while the fetch ran; in that case the result is
            // dropped and no view is touched.
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            // Failure and empty are told apart: null gives the retry text and an empty list gives
            // the no-trailers text. In both cases the list keeps no adapter.
            if (trailers == null) {
                messageText.setText(R.string.failmsg_plz_retry);
                messageText.setVisibility(View.VISIBLE);
            } else if (trailers.isEmpty()) {
                messageText.setText(R.string.no_trailers);
                messageText.setVisibility(View.VISIBLE);
            } else {
                showTrailers(trailers);
            }
        }
    }
}
