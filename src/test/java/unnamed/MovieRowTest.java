package unnamed;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.activity.EZBookingActivity;
import com.bravoTo.activity.FilmIntroFragmentActivity;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.activity.MinePostTitleActivity;
import com.bravoTo.activity.MovieFormatInfoLookUpActivity;
import com.bravoTo.activity.MovieReviewActivity;
import com.bravoTo.activity.WebViewActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieDataMap;
import com.bravoTo.data.Session;
import com.bravoTo.data.Theaters;
import com.bravoTo.fragment.CurrMovFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static com.bravoTo.Screen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A movie row on the now-showing tab, its sessions, booking, theater and overflow dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MovieRowTest {
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        StandInServer.start();
        AppPrefs.setCityId(1);
        activity = Screen.launchOn(0);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog settleDialog() throws Exception {
        Screen.settle();
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The theater rows of the sessions dialog, as "name   【type】". */
    static List<String> theaterRows(Dialog sessions) {
        List<String> names = new ArrayList<>();
        LinearLayout list = sessions.findViewById(R.id.ll_thea_sch);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString().trim());
        }
        return names;
    }

    @Test
    public void rowOpensIntroImdbReviewAndPtt() throws Exception {
        View row = row(activity, "星河彼岸");
        row.findViewById(R.id.movname).performClick();
        Intent intro = started();
        assertEquals(FilmIntroFragmentActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("星河彼岸", ((Movie) intro.getParcelableExtra("FilmData")).getName());
        assertEquals(FilmIntroFragmentActivity.IntroTab.INTRODUCTION.getCode(), intro.getIntExtra("DefaultFragment", -1));
        row.findViewById(R.id.poster).performClick();
        assertEquals(FilmIntroFragmentActivity.IntroTab.IMAGE.getCode(), started().getIntExtra("DefaultFragment", -1));
        row.findViewById(R.id.intro_btn).performClick();
        assertEquals(FilmIntroFragmentActivity.class.getName(), started().getComponent().getClassName());

        row.findViewById(R.id.ic_imdb).performClick();
        Intent imdb = started();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals("http://www.imdb.com/title/tt" + ((Movie) intro.getParcelableExtra("FilmData")).getImdbid(), imdb.getDataString());

        row.findViewById(R.id.pttpost_btn).performClick();
        Intent ptt = started();
        assertEquals(MinePostTitleActivity.class.getName(), ptt.getComponent().getClassName());
        assertTrue(ptt.getBooleanExtra("com.bravoTo.canBook", false));
        row.findViewById(R.id.btn_movie_review).performClick();
        Intent review = started();
        assertEquals(MovieReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("fatw10010001", review.getStringExtra("com.bravoTo.atmoviesId"));
    }


    @Test
    public void sessionsDialogListsDatesTheatersTimesSortsByDistanceAndShowsTheaterInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The device stands at 國賓長春影城, a few kilometres from 台北信義威秀.
        TheaterDirectory.GeoPoint near = TheaterDirectory.theaters.get("國賓長春影城").getLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(near.latitude);
        here.setLongitude(near.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        row(activity, "星河彼岸").findViewById(R.id.btn_theater).performClick();
        Dialog sessions = settleDialog();
        assertEquals("星河彼岸", ((TextView) sessions.findViewById(R.id.mov)).getText().toString());
        Spinner dates = sessions.findViewById(R.id.spinner);
        assertEquals(3, dates.getAdapter().getCount());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), dates.getSelectedItem().toString().substring(0, 10));
        assertEquals("[台北信義威秀   【數位】, 台北信義威秀   【IMAX】, 國賓長春影城   【數位】]", theaterRows(sessions).toString());
        GridView times = find(sessions.findViewById(R.id.ll_thea_sch), GridView.class).get(0);
        assertEquals("10：30", times.getAdapter().getItem(0));
        assertEquals(5, times.getAdapter().getCount());

        // Distance sort: the permission is asked first; once granted the nearest theater leads.
        Spinner sort = sessions.findViewById(R.id.spinner_sort);
        sort.setSelection(1);
        Screen.settle();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screen.settle();
        assertEquals("[國賓長春影城   【數位】, 台北信義威秀   【數位】, 台北信義威秀   【IMAX】]", theaterRows(sessions).toString());
        View first = ((LinearLayout) sessions.findViewById(R.id.ll_thea_sch)).getChildAt(0);
        assertEquals("0 公尺", ((TextView) first.findViewById(R.id.distance)).getText().toString());

        // A future date lists that day's sessions only; each future date is listed once, though two
        // theaters of the city show the movie on the second.
        dates.setSelection(1);
        Screen.settle();
        assertEquals("[台北信義威秀   【數位】]", theaterRows(sessions).toString());
        assertEquals(2, MainActivity.getMovieDatabase().getFutureDatesForMovie(1, 1001).size());

        // The theater name opens its info: map, call and website.
        ((LinearLayout) sessions.findViewById(R.id.ll_thea_sch)).getChildAt(0).findViewById(R.id.name).performClick();
        Dialog info = settleDialog();
        assertEquals("台北信義威秀", ((TextView) info.findViewById(R.id.title)).getText().toString());
        info.findViewById(R.id.btn_show_map).performClick();
        assertTrue(started().getDataString().startsWith("geo:25.035684,121.566542"));
        info.findViewById(R.id.btn_call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:(02)8780-5566", call.getDataString());
        info.findViewById(R.id.btn_website).performClick();
        assertEquals("http://www.vscinemas.com.tw/", started().getDataString());
    }

    @Test
    public void sessionsDialogOfAMovieWithOnlyTodaysSessionsInTheCityListsThem() throws Exception {
        ((CurrMovFragment) activity.getPagerAdapter().getFragment(0)).citySpinner.setSelection(1);
        Screen.settle();
        row(activity, "山城少年").findViewById(R.id.btn_theater).performClick();
        assertEquals("[板橋秀泰影城   【數位】]", theaterRows(settleDialog()).toString());
    }

    /** Opens the sessions dialog of the movie on its first future date and returns its first time cell. */
    View futureSessionCell(String movie) throws Exception {
        row(activity, movie).findViewById(R.id.btn_theater).performClick();
        Dialog sessions = settleDialog();
        ((Spinner) sessions.findViewById(R.id.spinner)).setSelection(1);
        Screen.settle();
        GridView times = find(sessions.findViewById(R.id.ll_thea_sch), GridView.class).get(0);
        return times.getAdapter().getView(0, null, times);
    }

    @Test
    public void unreadableSessionTimesAreExpiredAndUnreadableDatesFallBack() throws Exception {
        Theaters theater = new Theaters();
        theater.setName("台北信義威秀");
        theater.setPlaydate("2099-01-01");
        theater.setIs_booking(1);
        Session session = new Session();
        session.setType("數位");
        session.setSchedule("10：30 | 休息");
        SessionTimeAdapter times = new SessionTimeAdapter("2099/01/01", activity, session, WatchlistTest.movie("m1"), theater, 2, true);
        GridView grid = new GridView(activity);
        View cell = times.getView(0, null, grid);
        assertTrue(cell.hasOnClickListeners());
        // The expired cell, bound into the recycled bookable one, keeps none of its booking.
        assertSame(cell, times.getView(1, cell, grid));
        assertFalse(cell.hasOnClickListeners());
        assertNull(((TextView) cell.findViewById(R.id.gridtext)).getCompoundDrawables()[0]);

        assertEquals("23:59", new SimpleDateFormat("HH:mm").format(AppUtils.parseDateOrDefault("H:m", "休息")));
        assertNull(AppUtils.parseDateOrDefault("yyyy/MM/dd", "休息"));
    }

    @Test
    public void sessionCellBooksTicketsOrSetsUpAReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent calendar = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.calendar";
        handler.activityInfo.name = "com.android.calendar.EditEventActivity";
        handler.activityInfo.applicationInfo = new ApplicationInfo();
        handler.activityInfo.applicationInfo.packageName = "com.android.calendar";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(calendar, handler);

        futureSessionCell("星河彼岸").performClick();
        Dialog book = settleDialog();
        assertEquals("台北信義威秀", ((TextView) book.findViewById(R.id.theater)).getText().toString());
        assertEquals("10：30", ((TextView) book.findViewById(R.id.time)).getText().toString());
        Spinner tickets = book.findViewById(R.id.book);
        assertEquals(5, tickets.getAdapter().getCount());
        assertEquals("5", tickets.getAdapter().getItem(4));
        tickets.setSelection(2);
        book.findViewById(R.id.button).performClick();
        EZBookingActivity booking = Screen.open(EZBookingActivity.class, started());
        assertEquals("訂票 - 星河彼岸", booking.getActionBar().getTitle());
        assertEquals("http://booking.example/BookRedirect.php?gobook=1&session=10：30&num=3&isfut=1",
                shadowOf(booking.webView).getLastLoadedUrl());

        // The booking dialog's reminder, and a theater without booking, add a calendar event.
        book.findViewById(R.id.btn_reminder_set_up).performClick();
        Intent reminder = started();
        assertEquals(Intent.ACTION_INSERT, reminder.getAction());
        assertEquals("星河彼岸", reminder.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("台北市信義區松壽路20號", reminder.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DATE, 1);
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 30);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        assertEquals(begin.getTimeInMillis(), reminder.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(begin.getTimeInMillis() + 128 * 60_000L, reminder.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        MainActivity.getMovieDatabase().database.execSQL("UPDATE Theater SET is_booking=0 WHERE id=11");
        futureSessionCell("星河彼岸").performClick();
        Screen.settle();
        assertEquals(Intent.ACTION_INSERT, started().getAction());
        assertNotNull("no booking dialog", ShadowDialog.getLatestDialog().findViewById(R.id.ll_thea_sch));
    }

    /** Opens the row's overflow menu and picks the item of the given position; returns the labels. */
    List<String> overflow(View row, int pick) throws Exception {
        row.findViewById(R.id.ib_overflow).performClick();
        Screen.settle();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) labels.add(String.valueOf(menu.getAdapter().getItem(i)));
        menu.performItemClick(null, pick, pick);
        Screen.settle();
        return labels;
    }

    @Test
    public void overflowMenuKeepsTheWatchlistLooksUpAndShares() throws Exception {
        View row = row(activity, "星河彼岸");
        assertEquals("[加入待看清單, 查彩蛋, 查 IMAX／3D／4DX 心得, 分享]", overflow(row, 0).toString());
        assertEquals("已將「星河彼岸」加入待看清單", ShadowToast.getTextOfLatestToast());
        assertTrue(MovieUtils.getSavedKeys().contains("fatw10010001"));
        assertEquals("從待看清單移除", overflow(row, 0).get(0));
        assertEquals("已將「星河彼岸」從待看清單移除", ShadowToast.getTextOfLatestToast());
        assertTrue(MovieUtils.getSavedKeys().isEmpty());

        List<MovieDataMap> full = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            MovieDataMap map = new MovieDataMap();
            map.put("m" + i, "2024/01/01");
            full.add(map);
        }
        MovieUtils.saveMovieDataMaps(full);
        overflow(row, 0);
        assertEquals("待看清單最多 40 部，之後會再擴充", ShadowToast.getTextOfLatestToast());
        assertEquals(40, MovieUtils.getSavedKeys().size());

        overflow(row, 1);
        Intent cookie = started();
        assertEquals(WebViewActivity.class.getName(), cookie.getComponent().getClassName());
        assertTrue(cookie.getStringExtra("com.bravoTo.WebViewURL").contains("彩蛋"));
        overflow(row, 2);
        Intent format = started();
        assertEquals(MovieFormatInfoLookUpActivity.class.getName(), format.getComponent().getClassName());
        assertEquals(1, format.getIntExtra("com.bravoTo.cityId", 0));

        overflow(row, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.image2).performClick();
        Intent line = started();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertTrue(line.getStringExtra(Intent.EXTRA_TEXT).startsWith("星河彼岸"));
    }
}
