/*
 * Shows a movie's posters and backdrops as a vertical list of images. newInstance puts the two ids
 * in the fragment arguments, and onCreate reads them back. onViewCreated binds the views, wires
 * the IMDb button only for a non-empty imdbid, and starts ImagesTask. The task shows the progress
 * view and fetches off the main thread. Back on the main thread it shows either a message or the
 * posters followed by the backdrops through showImages.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.data.MovieImages;
import com.bravoTo.service.MovieService;

/**
 * The film intro's image tab: the movie's posters, then its backdrops, from the movie server,
 * each loaded through the image loader. With an IMDb id a button opens the movie's IMDb image
 * page in the web screen.
 */
public class MovieGalleryFragment extends BaseFragment {

    public String movid;
    public String imdbid;
    public LinearLayout imagesLayout;
    public TextView messageText;
    public View progress;

    /**
     * Keeping the ids in the arguments bundle, not only in fields, lets the platform hand them
     * back when it recreates the fragment.
     */
    public static MovieGalleryFragment newInstance(String movid, String imdbid, Context context) {
        MovieGalleryFragment fragment = new MovieGalleryFragment();
        Bundle args = new Bundle();
        args.putString("key.movid", movid);
        args.putString("key.imdbid", imdbid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for a fragment built by newInstance; either id may still
        // be null if null was passed in.
        movid = getArguments().getString("key.movid");
        imdbid = getArguments().getString("key.imdbid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagesLayout = (LinearLayout) view.findViewById(R.id.gallery_images);
        messageText = (TextView) view.findViewById(R.id.gallery_msg);
        progress = view.findViewById(R.id.gallery_progress);
        // With a null or empty imdbid the button is left as the layout defines it, with no click
        // listener.
        if (imdbid != null && !imdbid.isEmpty()) {
            View imdbButton = view.findViewById(R.id.gallery_imdb);
            imdbButton.setVisibility(View.VISIBLE);
            imdbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address is built by putting "tt" before imdbid, so imdbid holds
                    // only the part after that prefix: "0111161" gives .../tt0111161/mediaindex.
                    IntentHelper.openWebView(getActivity(), "http://www.imdb.com/title/tt" + imdbid + "/mediaindex");
                }
            });
        }
        // An AsyncTask runs only once, so each view creation starts a new one, after the views it
        // updates have been bound.
        new ImagesTask().execute(movid);
    }

    /**
     * Appends to imagesLayout without clearing it, so the poster call followed by the backdrop
     * call keeps posters on top; a null array adds nothing.
     */
    public final void showImages(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            ImageView image = new ImageView(getActivity());
            image.setAdjustViewBounds(true);
            image.setPadding(0, 0, 0, AppUtils.dpToPx(8));
            imagesLayout.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The loader is bound to this fragment and gets an empty header set; the placeholder
            // shows until each image arrives.
            ImageLoader.with(this).load(new ImageUrl(url, new RequestHeaders.Builder().build()))
                    .apply(new ImageOptions().placeholder(R.drawable.placeholder))
                    .into(image);
        }
    }

    public class ImagesTask extends AsyncTask<String, Void, MovieImages> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }

        @Override
        protected MovieImages doInBackground(String... movids) {
            try {
                return MovieService.getMovieImages(movids[0]);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(MovieImages images) {
            // The fetch can end after the fragment is detached; returning here keeps the callback
            // off its views and getActivity().
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            // A null result, from a logged exception or from the service itself, gets the retry
            // text; a result with neither posters nor backdrops gets the no-images text.
            if (images == null) {
                messageText.setText(R.string.failmsg_plz_retry);
                messageText.setVisibility(View.VISIBLE);
            } else if (!images.isPostersNotEmpty() && !images.isBackdropsNotEmpty()) {
                messageText.setText(R.string.no_images);
                messageText.setVisibility(View.VISIBLE);
            } else {
                if (images.isPostersNotEmpty()) {
                    showImages(images.getPostersUrl());
                }
                if (images.isBackdropsNotEmpty()) {
                    showImages(images.getBackdropUrl());
                }
            }
        }
    }
}
