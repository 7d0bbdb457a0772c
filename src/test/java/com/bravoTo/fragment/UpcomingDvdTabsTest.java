package com.bravoTo.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.bravoTo.data.Movie2;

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

    MainActivity activity;

    @Before
    public void server() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
    }

    <T> T tab(int position) throws Exception {
        activity = Screen.launchOn(position);
        return (T) activity.getPagerAdapter().getFragment(position);
    }

    static void serverDown() {
        StandInServer.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    static MovieListAdapter movies(ListView list) {
        Adapter adapter = list.getAdapter();
        return (MovieListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    static List<String> names(MovieListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Movie2 movie : adapter.movies) {
            assertTrue(movie.getName(), movie.hasJamesMovieData());
            names.add(movie.getName());
        }
        return names;
    }

    static void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        int x = refresh.getWidth() / 2;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        for (int y = 50; y <= 600; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
    }

    @Test
    public void upcomingLoadsThenUsesTodaysCacheWithRatingsByCallbackAndARetryHeaderOnFailure() throws Exception {
        UpMovFragment up = tab(2);
        ListView list = up.getView().findViewById(R.id.mylistview);
        shadowOf(activity).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[時光旅店, 黑潮, 追風者]", names(movies(list)).toString());
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("UpMovFragment"));

        // Today's cache: a movie taken out of the saved list stays out; the ratings come by callback.
        MainActivity.getAppPrefs().database.execSQL("DELETE FROM UpMovList WHERE movid='fatw30020002'");
        up = tab(2);
        list = up.getView().findViewById(R.id.mylistview);
        assertEquals("[時光旅店, 追風者]", names(movies(list)).toString());
        assertEquals(0, list.getHeaderViewsCount());

        // The ratings fail: the cached list with a retry header; its retry reloads everything.
        serverDown();
        up = tab(2);
        list = up.getView().findViewById(R.id.mylistview);
        assertEquals(2, movies(list).getCount());
        assertEquals(1, list.getHeaderViewsCount());
        View bar = list.findViewWithTag(ErrorUtils.RETRY_BAR_TAG);
        assertEquals("部分資料未成功下載", ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString());
        StandInServer.start();
        ((ViewGroup) bar).getChildAt(1).performClick();
        Screen.settle();
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals("[時光旅店, 黑潮, 追風者]", names(movies(list)).toString());
    }

    @Test
    public void upcomingWithNoSortChosenListsTheSoonestReleaseFirst() throws Exception {
        UpMovFragment up = tab(2);
        assertEquals("[時光旅店, 黑潮, 追風者]", names(movies(up.getView().findViewById(R.id.mylistview))).toString());
    }

    @Test
    public void dvdRetriesThenListsEachRankingWithRatingsSortsAndRefreshesRatings() throws Exception {
        serverDown();
        DvdMovFragment dvd = tab(3);
        View retry = dvd.getView().findViewById(R.id.ll_retrymsg);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("伺服器忙碌中，請稍後再試", ((TextView) retry.findViewById(R.id.retrymsg)).getText().toString());
        StandInServer.start();
        retry.findViewById(R.id.retry_btn).performClick();
        Screen.settle();

        Spinner rankings = dvd.getView().findViewById(R.id.mySpinner);
        ListView list = dvd.getView().findViewById(R.id.mylistview);
        assertEquals(3, rankings.getCount());
        assertEquals("誠品影音銷售榜", rankings.getSelectedItem());
        List<String> first = names(movies(list));
        assertTrue(first.toString(), first.size() == 3 && first.containsAll(List.of("回家的路", "無聲的城市", "鋼鐵之心")));
        rankings.setSelection(2);
        Screen.settle();
        assertEquals("最新發行DVD", rankings.getSelectedItem());
        shadowOf(activity).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[夏日回聲, 無聲的城市]", names(movies(list)).toString());
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("DvdMovFragment"));

        // Pull to refresh fetches the ratings again: a toast when the server is away.
        View refresh = dvd.getView().findViewById(R.id.swipe_refresh);
        serverDown();
        pull(refresh);
        Screen.settle();
        assertEquals("載入失敗，請重試", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        StandInServer.start();
        pull(refresh);
        Screen.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[夏日回聲, 無聲的城市]", names(movies(list)).toString());
    }
}
