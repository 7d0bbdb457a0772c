/*
 * Exercises the upcoming (tab 2) and DVD (tab 3) fragments of MainActivity against StandInServer.
 * It covers the first load, the same-day cache, sorting, choosing a ranking and pull to refresh.
 * It also covers the two failure displays: a retry header above a cached list, and a full retry
 * panel. The helpers unwrap the list's adapter and list movie names while requiring each movie to
 * carry its rating record.
 */
package com.bravoTo.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Movie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.ErrorUtils;
import unnamed.MovieListAdapter;
import unnamed.MovieListType;
import unnamed.MovieUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upcoming and DVD tabs inside the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingDvdTabsTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
    }

    /**
     * Adding a header view makes ListView wrap its adapter in a HeaderViewListAdapter, so the
     * MovieListAdapter is unwrapped before the cast.
     */
    static MovieListAdapter movies(ListView list) {
        Adapter adapter = list.getAdapter();
        return (MovieListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    static List<String> names(MovieListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Reads the movies field, so the names are the data rows alone, without any header.
        for (Movie movie : adapter.movies) {
            assertTrue(movie.getName(), movie.hasJamesMovieData());
            names.add(movie.getName());
        }
        return names;
    }

    @Test
    public void upcomingLoadsThenUsesTodaysCacheWithRatingsByCallbackAndARetryHeaderOnFailure() throws Exception {
        UpMovFragment up = Screen.tab(2);
        ListView list = up.getView().findViewById(R.id.mylistview);
        assertEquals("[追風者, 時光旅店, 黑潮]", names(movies(list)).toString()); // no sort chosen: soonest release first
        shadowOf(up.getActivity()).clickMenuItem(R.id.sort_by_release_date);
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("UpMovFragment"));

        // Today's cache: a movie taken out of the saved list stays out; the ratings come by callback.
        MainActivity.getMovieDatabase().database.execSQL("DELETE FROM UpMovList WHERE movid='fatw30020002'");
        up = Screen.tab(2);
        list = up.getView().findViewById(R.id.mylistview);
        assertEquals("[追風者, 時光旅店]", names(movies(list)).toString());
        assertEquals(0, list.getHeaderViewsCount());

        // The ratings fail: the cached list with a retry header; its retry reloads everything.
        Screen.serverDown();
        up = Screen.tab(2);
        list = up.getView().findViewById(R.id.mylistview);
        assertEquals(2, movies(list).getCount());
        assertEquals(1, list.getHeaderViewsCount());
        // The retry bar is found by its tag: child 0 holds the message and child 1 the retry
        // control.
        View bar = list.findViewWithTag(ErrorUtils.RETRY_BAR_TAG);
        assertEquals("部分資料未成功下載", ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString());
        StandInServer.start();
        ((ViewGroup) bar).getChildAt(1).performClick();
        Screen.settle();
        // The retry removes the header and reloads the whole list of three from the server.
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals("[追風者, 時光旅店, 黑潮]", names(movies(list)).toString());
    }

    @Test
    public void dvdRetriesThenListsEachRankingWithRatingsSortsAndRefreshesRatings() throws Exception {
        Screen.serverDown();
        DvdMovFragment dvd = Screen.tab(3);
        View retry = dvd.getView().findViewById(R.id.ll_retrymsg);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("伺服器忙碌中，請稍後再試", ((TextView) retry.findViewById(R.id.retrymsg)).getText().toString());
        View refresh = dvd.getView().findViewById(R.id.swipe_refresh);
        // A pull while the server is still down leaves the retry panel in place.
        Screen.pull(refresh);
        Screen.settle();
        assertEquals(View.VISIBLE, retry.getVisibility());
        StandInServer.start();
        retry.findViewById(R.id.retry_btn).performClick();
        Screen.settle();

        Spinner rankings = dvd.getView().findViewById(R.id.mySpinner);
        ListView list = dvd.getView().findViewById(R.id.mylistview);
        // Three rankings are offered and 誠品影音銷售榜 starts selected.
        assertEquals(3, rankings.getCount());
        assertEquals("誠品影音銷售榜", rankings.getSelectedItem());
        shadowOf(dvd.getActivity()).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[鋼鐵之心, 無聲的城市, 回家的路]", names(movies(list)).toString());
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("DvdMovFragment"));
        // Position 2 is 最新發行DVD with two movies, which the later refreshes must keep.
        rankings.setSelection(2);
        Screen.settle();
        assertEquals("最新發行DVD", rankings.getSelectedItem());
        assertEquals("[夏日回聲, 無聲的城市]", names(movies(list)).toString());

        // Pull to refresh fetches the ratings again: a toast when the server is away.
        Screen.serverDown();
        Screen.pull(refresh);
        Screen.settle();
        // A failed rating refresh keeps the list and shows a toast. The reset clears it so that
        // the null check after the good pull proves no new toast appeared.
        assertEquals("載入失敗，請重試", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        StandInServer.start();
        Screen.pull(refresh);
        Screen.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[夏日回聲, 無聲的城市]", names(movies(list)).toString());
    }
}
