/*
 * Exercises the now-showing (tab 0) and second-run (tab 1) fragments of MainActivity against
 * StandInServer. Each test opens a tab through Screen and drives its spinners, sort menu,
 * pull-to-refresh and retry button, calling Screen.settle before asserting. It then checks the
 * adapters, the app's movie database and the retry panel. Some tests delete rows from the database
 * tables to force a refetch or an empty result. One test swaps the fragment's jamesApi for a proxy
 * that fails.
 */
package com.bravoTo.fragment;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.service.JamesApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.MovieAdapter;
import unnamed.MovieListAdapter;
import unnamed.MovieListType;
import unnamed.MovieUtils;
import unnamed.ScheduleAdapter;
import unnamed.SecMovieAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The now-showing and second-run tabs inside the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NowShowingTest {

    /**
     * Runs before every test, because tests stop the server or change the saved city and the next
     * test must start from the server up and city id 1.
     */
    @Before
    public void server() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
    }

    /**
     * Turns any adapter into display strings, Movie items by name and everything else (city or
     * theater entries) by String.valueOf, so spinner and list contents compare as one string.
     */
    static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            items.add(item instanceof Movie ? ((Movie) item).getName() : String.valueOf(item));
        }
        return items;
    }

    @Test
    public void cityListsItsMoviesWithRatingsAndTheaterShowsSessionsByDate() throws Exception {
        CurrMovFragment tab = Screen.tab(0);
        assertEquals("[台北市, 新北市, 台中市, 高雄市]", items(tab.citySpinner.getAdapter()).toString());
        assertEquals("[全部戲院, 台北信義威秀, 國賓長春影城, 光點台北電影院]", items(tab.theaterSpinner.getAdapter()).toString());
        MovieListAdapter movies = (MovieListAdapter) tab.listView.getAdapter();
        // City 1 with all theaters selected lists five movies in a MovieListAdapter, and the fifth
        // already has its rating record merged.
        assertEquals(5, movies.getCount());
        assertTrue(movies.getItem(4).hasJamesMovieData());
        View row = movies.getView(0, null, tab.listView);
        assertEquals("8.3", ((TextView) row.findViewById(R.id.ptt)).getText().toString());

        // Choosing a single theater (position 1) replaces the list adapter with a MovieAdapter of
        // that theater's four sessions for today and shows a date spinner of four dates.
        tab.theaterSpinner.setSelection(1);
        Screen.settle();
        MovieAdapter today = (MovieAdapter) tab.listView.getAdapter();
        assertEquals(4, today.getCount());
        assertEquals(View.VISIBLE, tab.dateSpinner.getVisibility());
        assertEquals(4, tab.dateSpinner.getAdapter().getCount());
        // Date position 1 maps to futureDate id 1, which holds two movies at that theater.
        tab.dateSpinner.setSelection(1);
        Screen.settle();
        MovieAdapter tomorrow = (MovieAdapter) tab.listView.getAdapter();
        assertEquals(1, tomorrow.futureDate.getId());
        assertEquals(2, tomorrow.getCount());

        // Changing the city both saves its id (position 1 becomes id 2) and reloads the theater
        // spinner for the new city.
        tab.citySpinner.setSelection(1);
        Screen.settle();
        assertEquals(2, AppPrefs.getCityId());
        assertEquals("[全部戲院, 板橋大遠百威秀影城, 板橋秀泰影城]", items(tab.theaterSpinner.getAdapter()).toString());
    }

    @Test
    public void sortMenuResortsTheListAndIsKeptPerTab() throws Exception {
        CurrMovFragment tab = Screen.tab(0);
        // The release-date sort reorders the five movies and is stored under the key
        // CurrMovFragment only, while SecMovFragment keeps the utility sort.
        shadowOf(tab.getActivity()).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[深海迷城, 午夜列車, 星河彼岸, 山城少年, 最後一封信]", items(tab.listView.getAdapter()).toString());
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("CurrMovFragment"));
        assertEquals(MovieListType.UTILITY_SORT, MovieUtils.getSortType("SecMovFragment"));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        CurrMovFragment tab = Screen.tab(0);
        Adapter before = tab.listView.getAdapter();
        // Emptying the cached list forces the pull to fetch again; a new adapter with five rows
        // shows the data came from the server.
        MainActivity.getMovieDatabase().database.execSQL("DELETE FROM CurrMovList");
        Screen.pull(tab.swipeRefresh);
        Screen.settle();
        assertNotSame(before, tab.listView.getAdapter());
        assertEquals(5, tab.listView.getAdapter().getCount());

        // The ratings fail: the future schedule is still fetched and saved.
        MainActivity.getMovieDatabase().database.execSQL("DELETE FROM FutureDate");
        // The proxy makes every JamesApi call throw a Retrofit network error. The three FutureDate
        // rows counted afterwards show the schedule load does not depend on the rating call.
        tab.jamesApi = (JamesApi) Proxy.newProxyInstance(JamesApi.class.getClassLoader(), new Class<?>[] {JamesApi.class},
                (proxy, method, args) -> { throw RetrofitError.networkError("http://api.movies.example", new IOException("down")); });
        Screen.pull(tab.swipeRefresh);
        Screen.settle();
        assertEquals(3, DatabaseUtils.queryNumEntries(MainActivity.getMovieDatabase().database, "FutureDate"));
    }

    @Test
    public void theaterWithoutSessionsShowsTheNoDataPanel() throws Exception {
        CurrMovFragment tab = Screen.tab(0);
        // With the sessions of tid 12 deleted, the theater at spinner position 2 has nothing to
        // show. It gets the no-data message without a retry button.
        MainActivity.getMovieDatabase().database.execSQL("DELETE FROM CurrMovSch WHERE tid=12");
        tab.theaterSpinner.setSelection(2);
        Screen.settle();
        assertEquals(View.VISIBLE, tab.retryContainer.getVisibility());
        assertEquals(View.GONE, tab.retryContainer.findViewById(R.id.retry_btn).getVisibility());
        assertEquals("目前沒有資料", ((TextView) tab.retryContainer.findViewById(R.id.retrymsg)).getText().toString());
    }

    @Test
    public void serverFailureShowsRetryAndRetryReloads() throws Exception {
        // The server is down before the activity is built, so the first load of both tabs fails
        // with the busy-server message.
        Screen.serverDown();
        AppPrefs.setCurrentTab(0);
        // Builds MainActivity directly on tab 0 and takes both fragments from its pager adapter.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.settle();
        CurrMovFragment tab = (CurrMovFragment) home.get().getPagerAdapter().getFragment(0);
        assertEquals(View.VISIBLE, tab.retryContainer.getVisibility());
        assertEquals("伺服器忙碌中，請稍後再試", ((TextView) tab.retryContainer.findViewById(R.id.retrymsg)).getText().toString());
        // The second-run tab failed too: a pull to refresh there keeps its retry panel.
        SecMovFragment second = (SecMovFragment) home.get().getPagerAdapter().getFragment(1);
        Screen.pull(second.swipeRefresh);
        Screen.settle();
        assertEquals(View.VISIBLE, second.retryContainer.getVisibility());
        StandInServer.start();
        // Pressing retry with the server back rebuilds the page, so the pager returns a new
        // CurrMovFragment holding the five movies.
        tab.retryContainer.findViewById(R.id.retry_btn).performClick();
        Screen.settle();
        CurrMovFragment again = (CurrMovFragment) home.get().getPagerAdapter().getFragment(0);
        assertNotSame(tab, again);
        assertEquals(5, again.listView.getAdapter().getCount());
    }

    @Test
    public void noNetworkShowsTheNetworkOffPanel() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the tab show the no-connection message instead of the list.
        shadowOf(manager).setActiveNetworkInfo(null);
        CurrMovFragment tab = Screen.tab(0);
        assertEquals(View.VISIBLE, tab.retryContainer.getVisibility());
        assertEquals("沒有網路連線", ((TextView) tab.retryContainer.findViewById(R.id.retrymsg)).getText().toString());
    }

    @Test
    public void secondRunLoadsListAndScheduleThenUsesTodaysCache() throws Exception {
        SecMovFragment tab = Screen.tab(1);
        assertEquals("[全部戲院, 真善美戲院]", items(tab.theaterSpinner.getAdapter()).toString());
        SecMovieAdapter movies = (SecMovieAdapter) tab.listView.getAdapter();
        // The two second-run movies are checked by membership, not order, and the message prints
        // the actual names on failure.
        assertTrue(items(movies).toString(), movies.getCount() == 2 && items(movies).contains("雨季來臨") && items(movies).contains("夏日回聲"));
        tab.theaterSpinner.setSelection(1);
        Screen.settle();
        assertEquals(2, ((ScheduleAdapter) tab.listView.getAdapter()).getCount());

        // With the server down, a freshly opened tab 1 still lists two movies, read from today's
        // cache.
        Screen.serverDown();
        SecMovFragment cached = Screen.tab(1);
        assertNotSame(tab, cached);
        assertEquals(2, cached.listView.getAdapter().getCount());
    }
}
