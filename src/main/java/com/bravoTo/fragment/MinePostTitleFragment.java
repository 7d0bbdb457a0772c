/*
 * Shows a list of posts for one movie and post tag, fetched in the background, and opens a tapped
 * post either through another app or in MinePostActivity. newInstance packs a post tag, a city ID,
 * a movie and an ID string into arguments, and onCreate unpacks them. onViewCreated finds the
 * views and starts PostListTask with that ID and tag. The task switches between the loading, list
 * and retry views on the UI thread; a failed fetch shows a retry button that runs the task again.
 * Each post tap logs an analytics event before the post opens.
 */
package com.bravoTo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MinePostActivity;
import com.bravoTo.activity.MinePostTitleActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.model.MinePost;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import unnamed.AppPrefs;
import unnamed.BaseFragment;
import unnamed.DebugLog;
import unnamed.ErrorLogger;
import com.amplitude.api.AmplitudeClient;
import unnamed.IntentHelper;
import unnamed.AppUtils;
import unnamed.MinePostAdapter;

public final class MinePostTitleFragment extends BaseFragment {
    private Movie movie;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int cityId = 0;
    private String postTag, atmoviesId;
    private LinearLayout emptyLayout, progressLayout;
    private ListView postList;
    private Button retryButton;

    /**
     * The argument keys written here must match the ones onCreate reads.
     */
    public static MinePostTitleFragment newInstance(String postTag, int cityId, Movie movie, String atmoviesId) {
        MinePostTitleFragment fragment = new MinePostTitleFragment();

        Bundle args = new Bundle();
        args.putString("key.mine.type", postTag);
        args.putInt("key.city.id", cityId);
        args.putParcelable("key.movie.2", movie);
        args.putString("key.atmovies.id", atmoviesId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMovieApp app = (IMovieApp) this.getActivity().getApplication();
        app.inject(this);

        // Without arguments, movie, postTag and atmoviesId stay null and cityId stays 0.
        if (getArguments() != null) {
            postTag = getArguments().getString("key.mine.type");
            cityId = getArguments().getInt("key.city.id");
            movie = getArguments().getParcelable("key.movie.2");
            atmoviesId = getArguments().getString("key.atmovies.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine_post_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_retrymsg);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progbar);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        postList = (ListView) view.findViewById(R.id.mine_post_title_list_of_mine_post_title_fragment);
        // The argument order matters: doInBackground reads strings[0] as the ID and strings[1] as
        // the tag.
        new PostListTask().execute(atmoviesId, postTag);
    }

    public class PostListTask extends AsyncTask<String, Void, List<MinePost>> {
        @Override
        protected List<MinePost> doInBackground(String... strings) {
            try {
                // Every exception is logged and ends in a null result, which onPostExecute treats
                // as failure.
                return IMovieApp.getJamesApi().listMinePosts(strings[0], strings[1]);
            } catch (RetrofitError e) {
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(final List<MinePost> posts) {
            // Stops without touching any view when the list view cannot be obtained.
            if (getPostListOrNull() == null) {
                return;
            }

            // The list is hidden first and shown again only by showPosts, so a failure leaves just
            // the retry panel.
            hideListAndProgress();
            if (posts != null) {
                showPosts(posts);
            } else {
                showRetry();
            }
        }

        private void showLoading() {
            emptyLayout.setVisibility(View.GONE);
            getPostList().setVisibility(View.VISIBLE);
            getProgressLayout().setVisibility(View.VISIBLE);
        }

        private void hideListAndProgress() {
            // INVISIBLE keeps the list's space in the layout while results are decided.
            getPostList().setVisibility(View.INVISIBLE);
            getProgressLayout().setVisibility(View.GONE);
        }

        private void showPosts(final List<MinePost> posts) {
            hideEmptyView();
            // Stops when the fragment is detached, because getActivity would then return null for
            // the adapter.
            if (!isAdded()) return;
            getPostList().setAdapter(new MinePostAdapter(getActivity(), posts));
            getPostList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // posts is the same list given to the adapter, so the position indexes the
                    // tapped row.
                    final MinePost post = posts.get(position);
                    // The event properties are collected in an anonymous HashMap subclass and
                    // passed through AppUtils.mapToJson before logging.
                    AmplitudeClient.getInstance().logEvent("See PTT Post", AppUtils.mapToJson(new HashMap() {{
                        put("category", "Click");
                        put("shouldReadPttPostsWithOtherApps", AppPrefs.shouldReadPttPostsWithOtherApps());
                        put("Movie Name", getMovie().getName());
                        put("City ID", getCityId());
                        put("Post Tag", getPostTag());
                        put("Push Count", post.getPushCntDisplay());
                        put("title", post.getTitle());
                        put("url", post.getURL());
                    }}));

                    // The preference is read at tap time, so a changed setting applies to the next
                    // tap.
                    if (AppPrefs.shouldReadPttPostsWithOtherApps()) {
                        IntentHelper.openUrl(getActivity(), post.getURL());
                    } else {
                        openPost(post);
                    }
                }
            });

            getPostList().setVisibility(View.VISIBLE);
        }

        private void hideEmptyView() {
            emptyLayout.setVisibility(View.GONE);
        }

        private void showRetry() {
            if (!isAdded()) return;

            getPostListOrNull().setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            getRetryButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries use the host activity's current ID instead of the original argument,
                    // which requires the host to be MinePostTitleActivity.
                    String oldAtmovId = ((MinePostTitleActivity) getActivity()).getAtMovieId();
                    new PostListTask().execute(oldAtmovId, getPostTag());
                }
            });
        }

        /**
         * Returns null when getPostList throws IllegalStateException; it logs only when the
         * message says the content view is not created yet.
         */
        private ListView getPostListOrNull() {
            ListView postList = null;
            try {
                postList = getPostList();
            } catch (IllegalStateException e) {
                if ("Content view not yet created".equals(e.getMessage())) {
                    DebugLog.log("No ListView when MinePostTitleFragment.minePostTitleList.");
                }
            }

            return postList;
        }
    }

    /**
     * Opens the post in MinePostActivity with its URL, title, push count, the city and tag, and
     * the movie in an extras bundle.
     */
    private void openPost(MinePost post) {
        Bundle extras = new Bundle();
        extras.putParcelable("com.imovie.movie2", movie);

        // The booking flag is copied from the intent that launched the host activity and defaults
        // to false.
        boolean shouldShowAddTicketMenu = getActivity().getIntent().getBooleanExtra(
                "com.bravoTo.canBook", false);

        Intent intent = new Intent(getActivity(), MinePostActivity.class);
        intent.putExtra("com.bravoTo.WebViewURL", post.getURL());
        intent.putExtra("com.imovie.cityid", cityId);
        intent.putExtra("com.bravoTo.WebViewTitle", post.getTitle());
        intent.putExtra("com.bravoTo.postTag", postTag);
        intent.putExtra("com.bravoTo.pushCount", post.getPushCntDisplay());
        intent.putExtra("com.bravoTo.canBook", shouldShowAddTicketMenu);
        intent.putExtras(extras);

        getActivity().startActivity(intent);
    }

    private ListView getPostList() {
        return postList;
    }

    private LinearLayout getProgressLayout() {
        return progressLayout;
    }

    private String getPostTag() {
        return postTag;
    }

    private Button getRetryButton() {
        return retryButton;
    }

    private Movie getMovie() {
        return this.movie;
    }

    private int getCityId() {
        return this.cityId;
    }
}
