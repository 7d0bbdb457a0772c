/*
 * Drives the watchlist, search and cast screens through Robolectric. Each test builds its state
 * through the app's own UI: adding movies from the now-showing tab's overflow menu, sending a
 * search intent, or clicking through the film intro. It waits with Screen.settle and compares the
 * rows as "name rating" text. One test links the generated Dagger bindings by hand and checks that
 * injection fills a screen's two API fields.
 */
package com.bravoTo.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.common.module.DaggerModule;
import com.bravoTo.common.module.DaggerModule$$ModuleAdapter;
import com.bravoTo.data.Movie;
import com.bravoTo.fragment.CurrMovFragment;

import java.util.ArrayList;
import java.util.List;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.FailoverLoader;
import dagger.internal.Linker;
import dagger.internal.SetBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.MovieIntroFragment;
import unnamed.MovieListActivity;

import static com.bravoTo.Screen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watchlist, search and cast screens, each from its start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Runs before each test, so every test starts with a running server and the same saved city
     * and starting tab.
     */
    @Before
    public void server() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
        AppPrefs.setCurrentTab(0);
    }

    /** Picks the first entry of the named row's overflow menu: add to or remove from the watchlist. */
    static void toggleWatchlist(ListView list, String name) throws Exception {
        // Finds the row by movie name rather than by position, so it works on any list whose
        // adapter holds Movie items; a name with no row ends in the AssertionError below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Movie) list.getAdapter().getItem(i)).getName().equals(name)) {
                // A fresh row view is made for the click instead of a visible child, so the row
                // need not be on screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.ib_overflow).performClick();
                // The overflow opens an alert dialog whose view is the menu list, and item 0 of
                // that list is clicked.
                ListView menu = (ListView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView();
                menu.performItemClick(menu.getChildAt(0), 0, 0);
                // Waits for the change to finish before the caller reads any list.
                Screen.settle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Name and shown rating of each listed movie, or the shown no-data text. */
    static String shown(MovieListActivity screen) {
        // A visible no-data view takes precedence: its text is returned instead of rows, so an
        // empty screen compares against the message string.
        if (screen.noDataView.getVisibility() == View.VISIBLE) {
            return ((TextView) screen.noDataView).getText().toString();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            // Rows are built fresh through the adapter, so movies off screen are included. A movie
            // with no rating shows as its name plus a trailing space, e.g. "時光旅店 ".
            View row = screen.adapter.getView(i, null, screen.listView);
            rows.add(((TextView) row.findViewById(R.id.movname)).getText() + " " + ((TextView) row.findViewById(R.id.ptt)).getText());
        }
        // List.toString gives the "[a, b]" form that the assertions compare against.
        return rows.toString();
    }

    /** The home screen after the named now-showing movies were added to the watchlist. */
    MainActivity homeWith(String... added) throws Exception {
        // Always starts on tab 0, whose fragment holds the now-showing list.
        MainActivity home = Screen.launchOn(0);
        ListView nowShowing = ((CurrMovFragment) home.getPagerAdapter().getFragment(0)).listView;
        for (String name : added) {
            toggleWatchlist(nowShowing, name);
        }
        return home;
    }

    /**
     * The menu click only records the started intent; open checks that the intent targets
     * WatchlistActivity and then builds that screen.
     */
    WatchlistActivity openWatchlist(MainActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_watchlist);
        return open(WatchlistActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void watchlistListsTheAddedMoviesInTheChosenOrder() throws Exception {
        // The movies are added in one order, but the first listing is by descending rating (7.5,
        // 7.0, 4.0). Choosing the release-date sort reorders the list and saves RELEASE_DATE_SORT.
        WatchlistActivity watchlist = openWatchlist(homeWith("午夜列車", "星河彼岸", "深海迷城"));
        assertEquals("[深海迷城 7.5, 星河彼岸 7.0, 午夜列車 4.0]", shown(watchlist));
        shadowOf(watchlist).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[深海迷城 7.5, 午夜列車 4.0, 星河彼岸 7.0]", shown(watchlist));
        assertEquals("RELEASE_DATE_SORT", AppPrefs.getSortMethod());
    }

    @Test
    public void watchlistRemovalTakesOneOutAndAnEmptyListSaysSo() throws Exception {
        WatchlistActivity watchlist = openWatchlist(homeWith("午夜列車", "星河彼岸"));
        toggleWatchlist(watchlist.listView, "午夜列車");
        assertEquals("[星河彼岸 7.0]", shown(watchlist));
        // Removing the last movie makes shown return the empty-watchlist message instead of "[]".
        toggleWatchlist(watchlist.listView, "星河彼岸");
        assertEquals(watchlist.getString(R.string.empty_watchlist), shown(watchlist));
    }

    @Test
    public void watchlistFetchFailureShowsTheToastAndNoEmptyListText() throws Exception {
        MainActivity home = homeWith("星河彼岸");
        // The server goes down only after the movies were added, so only the watchlist's own fetch
        // fails.
        Screen.serverDown();
        WatchlistActivity watchlist = openWatchlist(home);
        assertEquals(watchlist.getString(R.string.network_connection_not_stable_or_server_error), ShadowToast.getTextOfLatestToast());
        // The failure is reported only by the toast; the no-data view stays hidden, so an error is
        // not shown as an empty list.
        assertEquals(View.GONE, watchlist.noDataView.getVisibility());
    }

    @Test
    public void listScreenInjectAdapterAttachesAndInjectsThroughDagger() {
        // The generated inject adapter is linked by hand: its members binding and the module's
        // bindings go into one group, and a Linker then resolves them.
        MoviesActivity$$InjectAdapter adapter = new MoviesActivity$$InjectAdapter();
        BindingsGroup bindings = new BindingsGroup() {
            { put(adapter.membersKey, adapter); }

            // No set binding is expected here; a request for one fails the test with its key.
            @Override public Binding<?> contributeSetBinding(String key, SetBinding<?> value) {
                throw new UnsupportedOperationException(key);
            }
        };
        new DaggerModule$$ModuleAdapter().getBindings(bindings, new DaggerModule());
        // The error handler asserts that the error list is empty, so any unresolved binding fails
        // the test.
        Linker linker = new Linker(null, new FailoverLoader(), errors -> assertEquals("[]", errors.toString()));
        // Install, request and link all run while this thread holds the linker's monitor.
        synchronized (linker) {
            linker.installBindings(bindings);
            linker.requestBinding(adapter.membersKey, getClass());
            linker.linkRequested();
        }
        // The activity is built but not set up, so its lifecycle does not run and the two fields
        // can only be filled by injectMembers.
        WatchlistActivity screen = Robolectric.buildActivity(WatchlistActivity.class).get();
        adapter.injectMembers(screen);
        assertNotNull(screen.jamesApi);
        assertNotNull(screen.thorpeApi);
    }

    /**
     * The explicit class name targets SearchActivity directly, and the query goes in the
     * SearchManager.QUERY extra.
     */
    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).setClassName("com.bravoTo", SearchActivity.class.getName())
                .putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void searchStartedWithTheSearchIntentListsMatchingMoviesWithRatings() throws Exception {
        SearchActivity screen = open(SearchActivity.class, search("城"));
        // Each expected name contains the query 城.
        assertEquals("[山城少年 8.3, 深海迷城 7.5, 無聲的城市 8.3]", shown(screen));
    }

    @Test
    public void searchWithNoMatchShowsTheNoDataView() throws Exception {
        // The screen is first set up with no query and then receives the search through newIntent,
        // covering a running screen that gets a new search.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        controller.newIntent(search("沒有這部"));
        Screen.settle();
        assertEquals(controller.get().getString(R.string.no_data_msg), shown(controller.get()));
    }

    @Test
    public void castPageFromTheFilmIntroListsThePersonsMovies() throws Exception {
        SearchActivity search = open(SearchActivity.class, search("星河彼岸"));
        // Clicking the movie name in the first result starts the film intro.
        search.adapter.getView(0, null, search.listView).findViewById(R.id.movname).performClick();
        FilmIntroFragmentActivity intro = open(FilmIntroFragmentActivity.class, shadowOf(search).getNextStartedActivity());
        MovieIntroFragment info = (MovieIntroFragment) intro.pagerAdapter.getFragment(0);
        // The clickable view is the second child of the first person entry; performClick returns
        // true only when a click listener ran.
        assertTrue(((ViewGroup) info.peopleLayout.getChildAt(0)).getChildAt(1).performClick());
        CastMoviesActivity cast = open(CastMoviesActivity.class, shadowOf(intro).getNextStartedActivity());
        assertEquals("林雨辰：歷年作品", cast.getActionBar().getTitle());
        // "時光旅店 " with nothing after the space is a movie shown without a rating.
        assertEquals("[星河彼岸 7.0, 深海迷城 7.5, 時光旅店 , 軌道 7.5]", shown(cast));
    }
}
