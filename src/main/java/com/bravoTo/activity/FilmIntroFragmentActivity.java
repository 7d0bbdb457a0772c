/*
 * Movie detail screen with three swipeable tabs (introduction, gallery, trailers) plus a menu of
 * watchlist, booking, spoiler, review and share actions. onCreate reads the movie, city id,
 * booking flag and starting tab from the intent, then wires a ViewPager to a tab strip that
 * records the pager's scroll position and pixel offset. Two swipe-back helpers read that position
 * and offset to decide whether a horizontal drag closes the screen or moves the pager. The
 * location service is created only by refresh(), used by the permission result handler and stopped
 * in onStop.
 */
package com.bravoTo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Ptt;
import com.bravoTo.service.LocationService;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import com.amplitude.api.AmplitudeClient;
import unnamed.FragmentTabsAdapter;
import unnamed.FragmentManagerCore;
import unnamed.IntentHelper;
import unnamed.AppUtils;
import unnamed.LocationProvider;
import unnamed.MovieGalleryFragment;
import unnamed.MovieIntroFragment;
import unnamed.MovieMenuAction;
import unnamed.MovieTheaterDialogs;
import unnamed.MovieUtils;
import unnamed.ResultCallback;
import unnamed.SwipeBackHelper;
import unnamed.SwipeDirection;
import unnamed.AppDialogs;
import unnamed.TrailerListFragment;

@SuppressWarnings("deprecation")
public class FilmIntroFragmentActivity extends BaseActivity implements
        LocationProvider {

    public static final String TAG = "FilmIntroActivity";
    /**
     * Index i titles pager page i; the adapter's page count is this length, so the pager has
     * exactly three pages.
     */
    public final static String[] tabTitles = { "介紹", "圖輯", "更多預告" };
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public MovieIntroPagerAdapter pagerAdapter;
    public Movie movie;
    /**
     * Read from the intent with default 0 and passed to the intro fragment, booking dialog,
     * spoiler page and review screen.
     */
    public int cityId;
    /**
     * Controls whether the book menu item is shown and is forwarded to the spoiler and review
     * screens.
     */
    public boolean canBook = true;
    public Context context;
    public MovieTheaterDialogs permissionCallback;
    public LocationService locationService;
    /**
     * Overwritten from the intent in onCreate and used as the pager's starting page, so it should
     * be 0, 1 or 2.
     */
    public int defaultFragment = 0; // set 0 as default fragment

    /**
     * Swipe back starts only from the edge tab of its side while that tab is
     * fully shown; otherwise the pager handles the move.
     */
    public int position; // tab position
    /**
     * Both fields are written by the tab strip's page listener; offsetPixels is 0 only while a
     * page is settled.
     */
    public int offsetPixels; // the offset of page

    /**
     * Maps the first two tabs to pager positions; the trailer tab has no constant and is compared
     * as the literal 2.
     */
    public enum IntroTab {
        INTRODUCTION(0), IMAGE(1);

        public final int code;

        IntroTab(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public final void setupSwipeBack() {
        SwipeBackHelper.attach(this, SwipeDirection.LEFT)
                .setContentView(R.layout.activity_filmintro)
                .setSwipeBackView(R.layout.swipeback_default)
                .setContainerColor(Color.WHITE)
                .setTouchMode(SwipeBackHelper.TOUCH_MODE_FULLSCREEN).setOnInterceptMoveEventListener(
                new SwipeBackHelper.OnInterceptMoveEventListener() {

                    @Override
                    public boolean isViewDraggable(View v, int dx, int x, int y) {
                        // Returning true lets the pager take the move. Example: on tab 0 with
                        // offsetPixels 0, a drag with dx = 15 returns false so swipe-back opens,
                        // while dx = -15 returns true and the pager moves toward tab 1.
                        return v == viewPager
                                && (position != IntroTab.INTRODUCTION.getCode()
                                || offsetPixels != 0 || dx < 0);
                    }
                });
        SwipeBackHelper.attach(this, SwipeDirection.RIGHT)
                .setContentView(R.layout.activity_filmintro)
                .setSwipeBackView(R.layout.swipeback_default)
                .setContainerColor(Color.WHITE)
                .setTouchMode(SwipeBackHelper.TOUCH_MODE_FULLSCREEN).setOnInterceptMoveEventListener(
                new SwipeBackHelper.OnInterceptMoveEventListener() {

                    @Override
                    public boolean isViewDraggable(View v, int dx, int x, int y) {
                        // Mirror of the left rule for the last tab: on tab 2 while settled, only
                        // dx <= 0 returns false and starts swipe-back; on tab 1, any dx returns
                        // true.
                        return v == viewPager
                                && (position != 2 || offsetPixels != 0 || dx > 0);
                    }
                });
    }

    /**
     * Looks the strip up once and caches it; onCreate assigns the same field directly, so after
     * onCreate this returns that instance.
     */
    public PagerSlidingTabStrip getTabStrip() {
        if (tabStrip == null) {
            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
            tabStrip.setShouldExpand(true);
        }
        return tabStrip;
    }

    public ViewPager findViewPager() {
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.pager);
        }
        return viewPager;
    }

    @Override
    public void refresh() {
        // Each call replaces the previous service; onStop stops only the one currently stored.
        locationService = new LocationService(this);
    }

    public final void hideBottomBanner() {
        View bottomBanner = findViewById(R.id.bottom_banner);
        // The layout may lack this view, so it is hidden only when present.
        if (bottomBanner != null) {
            findViewById(R.id.bottom_banner).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after onCreate has set up the layout, so the banner lookup can find the view.
        hideBottomBanner();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException badParcelableException) {
            Analytics.with(IMovieApp.getInstance()).track("BadParcelableException in FilmIntroFragmentActivity",
                    new Properties().putCategory("Issue"));

            if (savedInstanceState != null) {
                savedInstanceState.clear();
            }

            try{
                super.onCreate(savedInstanceState);
            } catch (IllegalStateException illegalStateException) {
                Analytics.with(IMovieApp.getInstance()).track("Illegal State in onCreate() of film intro page",
                        new Properties().putCategory("Issue"));
                finish();
                return;
            }
        }

        context = this;
        // The helpers are given the activity_filmintro layout, and the indicator and pager lookups
        // below come after this call.
        setupSwipeBack();

        Intent in = getIntent();
        // The title line and the menu dereference movie without a null check, so callers must put
        // a Movie under this key.
        movie = in.getParcelableExtra("FilmData");
        cityId = in.getIntExtra("cityid", 0);
        canBook = in.getBooleanExtra("MENUBOOKBTN", true);
        defaultFragment = in.getIntExtra("DefaultFragment", 0);

        // set title
        getActionBar().setTitle(movie.getName());
        // set navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // add navigation icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // setHomeAsUpIndicator exists only from API 18, so older devices keep the default up
            // arrow.
            getActionBar().setHomeAsUpIndicator(
                    R.drawable.ic_action_previous_item);
        }

        pagerAdapter = new MovieIntroPagerAdapter(getFragmentManagerCompat(), context,
                FilmIntroFragmentActivity.tabTitles, movie);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setShouldExpand(true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one; with three pages, standing on the middle
        // tab keeps all three alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);
        // Keeps position and offsetPixels current for the swipe-back rules. page is the leftmost
        // visible page, so while dragging from tab 1 toward tab 0 it reads 0 with a nonzero
        // offset.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int page, float offset, int pixels) {
                position = page;
                offsetPixels = pixels;
            }

        });
        tabStrip.setTextColorResource(android.R.color.white);
        // Runs after the adapter is set so the index refers to its three pages.
        viewPager.setCurrentItem(defaultFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_of_trailerview, menu);

        // remove book button if it is false
        if (!canBook) {
            MenuItem item = menu.findItem(R.id.action_book);
            item.setEnabled(false);
            item.setVisible(false);
        }

        // remove ptt button if there is no data for this movie
        Ptt ptt = movie.getPtt();
        // The spoiler item is hidden only when all four counts are zero; a single nonzero count
        // keeps it. getPtt() must not return null here.
        if (ptt.getGoodCount() == 0 && ptt.getAvgCount() == 0
                && ptt.getBadCount() == 0 && ptt.getNeutralizedCount() == 0) {
            MenuItem item = menu.findItem(R.id.action_ptt);
            item.setEnabled(false);
            item.setVisible(false);
        }

        // remove review button if there is no data for this movie
        if (!movie.hasReview()) {
            MenuItem item = menu.findItem(R.id.action_review);
            item.setEnabled(false);
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Called for every selected item before the switch, whatever its id.
        MovieMenuAction.updateMenuVisibility(R.id.action_setting, item, movie);

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_add_to_watchlist:
                // The anonymous HashMap subclass fills its entries in an instance initializer,
                // capturing movie and cityId at click time.
                MovieUtils.performMenuAction(MovieMenuAction.ADD_TO_WATCHLIST, viewPager, this, movie,
                        new HashMap<String, String>(){{
                            put("Movie Name", movie.getName());
                            put("City ID", String.valueOf(cityId));
                            put("Context", "FilmIntroActivity");
                        }});
                break;
            case R.id.action_book:
                AppDialogs.openSessions(FilmIntroFragmentActivity.this, movie, cityId);
                break;
            case R.id.action_ptt:
                Analytics.with(this)
                        .track("See Spoiler List",
                                new Properties()
                                        .putCategory("Click")
                                        .putReferrer("FilmIntroActivity")
                                        .putValue("Movie Name", movie.getName())
                                        .putValue("City ID", cityId));

                IntentHelper.openMoviePttPage(context, movie, cityId, canBook);
                break;
            case R.id.action_remove_from_watchlist:
                MovieUtils.performMenuAction(MovieMenuAction.REMOVE_FROM_WATCHLIST, viewPager, this,
                        movie,
                        new HashMap<String, String>(){{
                    put("Movie Name", movie.getName());
                    put("City ID", String.valueOf(cityId));
                    put("Context", "FilmIntroActivity");
                }});
                break;
            case R.id.action_review:
                Analytics.with(IMovieApp.getInstance())
                        .track("See Movie Review",
                                new Properties().putCategory("Click").putValue("Movie Name", movie.getName())
                                        .putValue("City ID", cityId)
                                        .putReferrer("FilmIntroActivity"));
                // The review screen gets the id, booking flag, city and the whole movie as
                // separate extras.
                startActivity(new Intent(this, MovieReviewActivity.class)
                        .putExtra("com.bravoTo.atmoviesId", movie.getMovid())
                        .putExtra("com.bravoTo.canBook", canBook)
                        .putExtra("com.bravoTo.cityId", cityId)
                        .putExtra("com.bravoTo.movie2", movie));
                break;
            case R.id.action_share:
                AppDialogs.showShareDialog(FilmIntroFragmentActivity.this, MovieUtils.describeMovie(movie),
                        new ResultCallback() {
                            @Override
                            public void onResult(final HashMap<String, String> result) {
                                // putAll runs after the fixed entries, so a result key such as
                                // "category" replaces the value set here.
                                AmplitudeClient.getInstance().logEvent("Share", AppUtils.mapToJson(new HashMap(){{
                                    put("category", "Movie Intro");
                                    put("Movie Name", movie.getName());
                                    put("Context", "Toolbar");

                                    // put in share target
                                    putAll(result);

                                }}));

                            }
                        });
                break;
            default:
                break;
        }

        // Always returns true, so every item, including unmatched ids, counts as handled here.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onStop: the flag is true from pause until stop, then reset to false.
        MainActivity.setBackFromActivities(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 100 is forwarded to locationService, which is non-null only if refresh() ran
            // before the request.
            case 100:
                locationService.onRequestPermissionResult(this, grantResults,
                        permissionCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop the location service
        if (locationService != null)
            locationService.stopLocationService();
        MainActivity.setBackFromActivities(false);
    }

    @Override
    public void setTask(MovieTheaterDialogs task) {
        // Stored so the permission result for code 100 can be handed to it.
        this.permissionCallback = task;
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    /**
     * Inner class, so getItem reads the activity's cityId field when a fragment is created.
     */
    public class MovieIntroPagerAdapter extends FragmentTabsAdapter {

        public String[] titles = null;
        public Context context;
        public Movie movie;

        public MovieIntroPagerAdapter(FragmentManagerCore fm, Context context,
                                      String[] titles, Movie movie) {
            super(fm);
            this.context = context;
            this.movie = movie;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the title array; toUpperCase leaves these CJK
            // titles unchanged.
            return titles[position % titles.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public BaseFragment getItem(int position) {
            // Positions 0 and 1 use the enum codes and 2 uses the literal. Any other position
            // returns null, and getCount of 3 keeps the pager from asking for one.
            if (position == IntroTab.INTRODUCTION.getCode()) {
                return MovieIntroFragment.newInstance(movie, context, cityId);
            } else if (position == IntroTab.IMAGE.getCode()) {
                return MovieGalleryFragment.newInstance(movie.getMovid(),
                        movie.getImdbid(), context);
            } else if (position == 2) {
                return TrailerListFragment.newInstance(movie.getMovid());
            }
            return null;
        }

    }

}
