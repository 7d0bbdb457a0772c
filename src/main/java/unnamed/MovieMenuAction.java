/*
 * Lists the actions of a movie's overflow menu. Each constant pairs a label string resource with a
 * MovieAction that does the work for a View and Movie, and a ResultCallback that reports analytics
 * from a result map. The watchlist actions load the saved list of MovieDataMap entries, change it
 * in memory and save it whole. updateMenuVisibility shows exactly one of two submenu items,
 * depending on whether the movie is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MovieFormatInfoLookUpActivity;
import com.bravoTo.activity.WatchlistActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieDataMap;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public enum MovieMenuAction {
    ADD_TO_WATCHLIST(R.string.add_to_watchlist, new MovieAction() {
        @Override
        public void perform(View view, Movie movie) {
            List<MovieDataMap> saved = MovieUtils.loadMovieDataMaps();
            // The check is for exactly 40 saved entries; then a message is shown and nothing is
            // saved.
            if (saved.size() == 40) {
                AppDialogs.showMessage(view.getContext(), R.string.cant_over_40_now_provide_later);
                return;
            }
            MovieUtils.addWithTimestamp(saved, movie);
            MovieUtils.saveMovieDataMaps(saved);
            ToastHelper.show(IMovieApp.getInstance().getString(R.string.placeholder_added_into_watchlist, movie.getName()));
        }
    }, new ResultCallback() {
        @Override
        public void onResult(HashMap<String, String> result) {
            // The count is reloaded from storage when the result is reported, not taken from the
            // action.
            result.put("Watchlist Movie Count", String.valueOf(MovieUtils.loadMovieDataMaps().size()));
            AnalyticsUtils.trackEvent("Add Movie to Watchlist", AppUtils.mapToJson(result));
        }
    }),
    REMOVE_FROM_WATCHLIST(R.string.remove_from_watchlist, new MovieAction() {
        @Override
        public void perform(View view, Movie movie) {
            List<MovieDataMap> saved = MovieUtils.loadMovieDataMaps();
            // List.remove drops the first element equal to a new map from the movie id to today's
            // date in the app's date format; when none is equal, nothing is removed and the list
            // is still saved.
            saved.remove(new MovieDataMap(){{
                put(movie.getMovid(), IMovieApp.getInstance().getDateFormat().format(new Date()));
            }});
            MovieUtils.saveMovieDataMaps(saved);
            // A MovieHolder event is posted on the default bus only when the view's context tag is
            // the watchlist screen.
            if (view.getTag(R.string.key_context) instanceof WatchlistActivity) {
                EventBus.getDefault().post(new MovieHolder(movie));
            }
            ToastHelper.show(IMovieApp.getInstance().getString(R.string.placeholder_removed_from_watchlist, movie.getName()));
        }
    }, new ResultCallback() {
        @Override
        public void onResult(HashMap<String, String> result) {
            result.put("Watchlist Movie Count", String.valueOf(MovieUtils.loadMovieDataMaps().size()));
            AnalyticsUtils.trackEvent("Remove Movie from Watchlist", AppUtils.mapToJson(result));
        }
    }),
    LOOK_UP_CREDIT_COOKIE(R.string.search_for_credit_cookie_existence, new MovieAction() {
        @Override
        public void perform(View view, Movie movie) {
            // Joins the movie's query string with fixed search terms limited to one site and opens
            // the result in a web view.
            IntentHelper.openWebView(view.getContext(),
                    "https://www.google.com.tw/search?q=" +
                            movie.getGoogleQueryString() +
                            " 彩蛋 OR 片尾 OR \"隱藏片尾\" -\"片尾曲\" site:www.ptt.cc/bbs/movie");
        }
    }, new ResultCallback() {
        @Override
        public void onResult(HashMap<String, String> result) {
            Properties properties = new Properties();
            // The timestamp goes in first and the result entries are merged after, so a result key
            // named "Happened at" would replace it.
            properties.putValue("Happened at", IMovieApp.getInstance().getDateFormat().format(new Date())).putAll(result);
            Analytics.with(IMovieApp.getInstance()).track("Look Up Credit Cookie", properties);
        }
    }),
    LOOK_UP_FORMAT_INFO(R.string.search_for_imax_3d_4dx_thoughts, new MovieAction() {
        @Override
        public void perform(View view, Movie movie) {
            String url = "https://www.google.com.tw/search?q=" + movie.getGoogleQueryString() +
                    " IMAX OR 3D OR 4DX " +
                    "site:forum.gamer.com.tw OR site:www.ptt.cc " +
                    "-site:www.ptt.cc/bbs/Drama-Ticket";
            // The city id tag is unboxed to int, so the view must carry an Integer there; a
            // missing tag throws NullPointerException and another type throws ClassCastException.
            view.getContext().startActivity(new Intent(view.getContext(), MovieFormatInfoLookUpActivity.class)
                    .putExtra("com.bravoTo.WebViewURL", url)
                    .putExtra("com.bravoTo.canBook", movie.canBook())
                    .putExtra("com.bravoTo.cityId", ((int) view.getTag(R.string.key_city_id)))
                    .putExtra("com.bravoTo.movie2", movie));
        }
    }, new ResultCallback() {
        @Override
        public void onResult(HashMap<String, String> result) {
            Properties properties = new Properties();
            properties.putAll(result);
            Analytics.with(IMovieApp.getInstance()).track("Look Up Format Info", properties);

        }
    }),
    /**
     * Sharing reports through the callback ShareAction builds, so this constant's own callback
     * does nothing.
     */
    SHARE(R.string.share, new ShareAction(), new ResultCallback(){
        @Override
        public void onResult(HashMap<String, String> result) {}
    });

    public interface MovieAction {
        void perform(View view, Movie movie);
    }

    public int labelResId;
    public MovieAction action;
    public ResultCallback analyticsCallback;
    MovieMenuAction(int labelResId, MovieAction action, ResultCallback callback) {
        this.labelResId = labelResId;
        this.action = action;
        this.analyticsCallback = callback;
    }

    public void perform(View view, Movie movie) {
        action.perform(view, movie);
    }

    public int getLabelResId() {
        return labelResId;
    }

    public void trackResult(HashMap<String, String> result) {
        analyticsCallback.onResult(result);
    }

    /**
     * Acts only when menuItem is the group item, whose submenu needs at least three items. A movie
     * that is not ignored gets item 1 shown and item 2 hidden; an ignored movie gets the reverse.
     */
    public static void updateMenuVisibility(int groupId, MenuItem menuItem, Movie movie) {
        if (menuItem.getItemId() == groupId) {
            boolean isIgnored = MovieUtils.isIgnored(movie);
            SubMenu subMenu = menuItem.getSubMenu();
            if (!isIgnored) {
                subMenu.getItem(1).setVisible(true);
                subMenu.getItem(2).setVisible(false);
            } else {
                subMenu.getItem(1).setVisible(false);
                subMenu.getItem(2).setVisible(true);
            }
        }
    }
}
