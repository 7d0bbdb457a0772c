/*
 * Exercises the TV pages of MainActivity against StandInServer. Tabs 4, 5 and 6 are TVMovFragment
 * instances and tab 7 is a TVFutureMovFragment. Tests switch pages, press category buttons by
 * touch, and pick categories, channels and dates. They also pull to refresh and open row buttons
 * and dialogs, then check the airings left in each adapter. The helpers render airings as
 * "name@channel" while requiring every airing's movie to carry its rating record, check the
 * western channel bit, and follow each action with Screen.settle.
 */
package com.bravoTo.fragment;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravoTo.activity.MainActivity;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.data.TVMovie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.MovieListType;
import unnamed.MovieUtils;
import unnamed.TVMovieAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV and TV-future tabs inside the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TvTabsTest {

    /**
     * Resets the server and city id 1 before each test, since tests stop the server.
     */
    @Before
    public void server() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
    }

    /** "name@channel" of each listed airing; each carries its ratings. */
    static List<String> airings(TVMovieAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TVMovie airing = adapter.getItem(i);
            // Fails with the movie's name as the message when an airing's movie has no merged
            // rating record.
            assertTrue(airing.getMovie().getName(), airing.getMovie().hasJamesMovieData());
            list.add(airing.getMovie().getName() + "@" + airing.getChannel());
        }
        return list;
    }

    static void assertWestern(TVMovieAdapter adapter) {
        for (TVMovie airing : adapter.movies) {
            // Reads the channel's type flags, in which bit 1 is the one the western category
            // filter keeps. It fails naming the channel of any airing without it.
            assertTrue(airing.getChannel(), (TVMovie.getType(airing.getChannel()) & 1) != 0);
        }
    }

    static void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        Screen.settle();
    }

    /**
     * Delivers a DOWN then UP pair at point (1,1) with one timestamp through dispatchTouchEvent,
     * so handlers bound to touch events on the button receive them.
     */
    static void touch(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Screen.settle();
    }

    @Test
    public void dvdNowOnTvAndWesternShowTheirRowsAfterAFarTabAndAfterARefresh() throws Exception {
        MainActivity activity = Screen.launchOn(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Visits the DVD tab 3, tab 7, tab 3 again, tab 0, tab 4 and tab 7 again. Where rows holds
        // a title, for example 回家的路 on tab 3 after a jump from tab 7, the page must show it both
        // after the jump and after a pull to refresh.
        int[] tabs = {3, 7, 3, 0, 4, 7};
        String[] rows = {null, null, "回家的路", null, "老街故事", "紅色警戒"};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(tabs[i]);
            Screen.settle();
            if (rows[i] != null) {
                // The page's view comes from the pager adapter's fragment, so its texts are
                // searched as displayed.
                View page = activity.getPagerAdapter().getFragment(tabs[i]).getView();
                assertTrue(Screen.textsOf(page).contains(rows[i]));
                Screen.pull(page.findViewById(R.id.swipe_refresh));
                Screen.settle();
                assertTrue(Screen.textsOf(page).contains(rows[i]));
            }
        }
    }

    @Test
    public void nowOnTvListsAiringsWithRatingsFiltersByCategoryButtonAndSorts() throws Exception {
        TVMovFragment now = Screen.tab(4);
        assertEquals(View.VISIBLE, now.buttonLayout.getVisibility());
        // Utility sort and release-date sort give two orders of the same three airings. The choice
        // is saved under the key Now On TV Page only.
        shadowOf(now.getActivity()).clickMenuItem(R.id.sort_by_utility);
        assertEquals("[老街故事@衛視電影台, 軌道@Star Movies HD, 紅色警戒@HBO電影台/HBO HD]", airings(now.adapter).toString());
        shadowOf(now.getActivity()).clickMenuItem(R.id.sort_by_release_date);
        assertEquals("[軌道@Star Movies HD, 紅色警戒@HBO電影台/HBO HD, 老街故事@衛視電影台]", airings(now.adapter).toString());
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("Now On TV Page"));
        assertEquals(MovieListType.UTILITY_SORT, MovieUtils.getSortType("Upcoming On TV Page"));
        // Each category button replaces the filter rather than adding to it: western leaves the
        // HBO airing, local leaves 衛視電影台, and HD leaves both HD channels.
        touch(now.westernButton);
        assertEquals("[紅色警戒@HBO電影台/HBO HD]", airings(now.adapter).toString());
        touch(now.localButton);
        assertEquals("[老街故事@衛視電影台]", airings(now.adapter).toString());
        touch(now.hdButton);
        assertEquals("[軌道@Star Movies HD, 紅色警戒@HBO電影台/HBO HD]", airings(now.adapter).toString());
    }

    @Test
    public void todayOnTvFiltersByCategoryThenChannelAndRefreshReloads() throws Exception {
        TVMovFragment today = Screen.tab(5);
        // Tab 5's category spinner holds four entries. Position 1 is 西片, whose channel spinner
        // then offers seven entries and whose list is shorter than the unfiltered one.
        assertEquals(4, today.mainSpinner.getCount());
        int all = today.adapter.getCount();
        select(today.mainSpinner, 1);
        assertEquals("西片", today.mainSpinner.getSelectedItem());
        assertEquals(7, today.channelSpinner.getCount());
        assertWestern(today.adapter);
        assertTrue(today.adapter.getCount() < all);
        select(today.channelSpinner, 1);
        assertEquals("HBO電影台/HBO HD", today.channelSpinner.getSelectedItem());
        for (TVMovie airing : today.adapter.movies) {
            assertEquals("HBO電影台/HBO HD", airing.getChannel());
        }

        // The old list is kept to prove the pull replaces movieData. Afterwards the 西片 category
        // survives, the channel falls back to 所有頻道, and the western filter still applies.
        List<TVMovie> before = today.movieData;
        Screen.pull(today.swipeRefresh);
        Screen.settle();
        assertNotSame(before, today.movieData);
        assertEquals("西片", today.mainSpinner.getSelectedItem());
        assertEquals("所有頻道", today.channelSpinner.getSelectedItem());
        assertWestern(today.adapter);
    }

    @Test
    public void weeklyTvShowsTheRetryPanelThenItsAiringsWithDates() throws Exception {
        // Tab 6 opens while the server is down, so its retry layout shows until the retry button
        // is pressed with the server back.
        Screen.serverDown();
        TVMovFragment week = Screen.tab(6);
        assertEquals(View.VISIBLE, week.retryLayout.getVisibility());
        StandInServer.start();
        week.retryButton.performClick();
        Screen.settle();
        assertEquals(View.GONE, week.retryLayout.getVisibility());
        assertTrue(airings(week.adapter).contains("回家的路@CatchPlay電影台"));
        View row = week.adapter.getView(0, null, week.listView);
        String info = ((TextView) row.findViewById(R.id.tv_info)).getText().toString();
        // Only the prefix of the info text is checked: channel, two spaces, date, then an opening
        // parenthesis.
        assertTrue(info, info.startsWith(week.adapter.getItem(0).getChannel() + "  " + week.adapter.getItem(0).getDate() + "("));
    }

    @Test
    public void weeklyTvRowsTheatersButtonOpensTheSessionsOfTheSavedCity() throws Exception {
        // Launching on tab 1 loads the second-run tab, and its theater 真善美戲院 is what the theaters
        // dialog then shows for 雨季來臨.
        Screen.launchOn(1);
        TVMovFragment week = Screen.tab(6);
        int row = airings(week.adapter).indexOf("雨季來臨@東森洋片台");
        week.adapter.getView(row, null, week.listView).findViewById(R.id.btn_theater).performClick();
        Screen.settle();
        Dialog sessions = ShadowDialog.getLatestDialog();
        assertEquals("雨季來臨", ((TextView) sessions.findViewById(R.id.mov)).getText().toString());
        assertEquals("真善美戲院   【數位】", ((TextView) sessions.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void tvFutureOffersDatesThenChannelsAndMoreTimesOpensTheDialog() throws Exception {
        TVFutureMovFragment western = Screen.tab(7);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < western.mainSpinner.getCount(); i++) {
            // Each date entry starts with a yyyy-MM-dd date, and its first ten characters compare
            // directly with LocalDate.toString.
            dates.add(((String) western.mainSpinner.getItemAtPosition(i)).substring(0, 10));
        }
        String day3 = LocalDate.now().plusDays(3).toString();
        // Days 1, 3 and 5 from today must be offered; day 3 is the one holding the western HBO
        // airing.
        assertTrue(dates.toString(), dates.containsAll(List.of(LocalDate.now().plusDays(1).toString(), day3, LocalDate.now().plusDays(5).toString())));
        assertEquals(View.VISIBLE, western.channelSpinner.getVisibility());
        select(western.mainSpinner, dates.indexOf(day3));
        assertEquals("[紅色警戒@HBO電影台/HBO HD]", airings(western.adapter).toString());
        assertEquals("[所有頻道, HBO電影台/HBO HD]", List.of(western.channelSpinner.getItemAtPosition(0), western.channelSpinner.getItemAtPosition(1)).toString());

        View row = western.adapter.getView(0, null, western.listView);
        Button moreTimes = row.findViewById(R.id.btn_more_times);
        assertEquals(View.VISIBLE, moreTimes.getVisibility());
        moreTimes.performClick();
        Screen.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("HBO電影台/HBO HD", ((TextView) dialog.findViewById(R.id.channel)).getText().toString());
        // The more-times dialog shows the airing's channel and one further time row.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ll_more_times)).getChildCount());
    }
}
