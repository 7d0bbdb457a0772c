/*
 * Shows a movie's post lists as swipeable tabs, one per post type with at least one post, each
 * titled with its type label and count. An int array extra carries one count per PttType constant
 * in declaration order, followed by the movie id. parseSpoilerCounts turns that array into a map;
 * setupSwipeBack takes the last tab index from it and SpoilerPagerAdapter takes its tabs from it.
 * Page-scroll callbacks record the current page and offset so the two swipe-back listeners can
 * decide whether a drag belongs to the pager. Sharing builds a link for the current tab's type,
 * and the LocationProvider methods manage a LocationService.
 */
package com.bravoTo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.fragment.MinePostTitleFragment;
import com.bravoTo.service.LocationService;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import com.amplitude.api.AmplitudeClient;
import unnamed.FragmentTabsAdapter;
import unnamed.LocationProvider;
import unnamed.MovieMenuAction;
import unnamed.MovieTheaterDialogs;
import unnamed.MovieUtils;
import unnamed.PttType;
import unnamed.ResultCallback;
import unnamed.ShareFooter;
import unnamed.FragmentManagerCore;
import unnamed.SwipeBackHelper;
import unnamed.SwipeDirection;
import unnamed.AppDialogs;

public class MinePostTitleActivity extends BaseActivity implements LocationProvider {

    public static final String TAG = "MinePostTitleActivity";

    public SpoilerPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Page index last reported by onPageScrolled; with pageOffset it tells the swipe-back
     * listeners whether the pager is at rest on an end tab.
     */
    public int currentPage;
    /**
     * Pixel offset from onPageScrolled; 0 means the page has settled.
     */
    public int pageOffset;
    public Movie movie;
    /**
     * Set from the cityid extra in onCreate, 0 when absent, which also hides the book item.
     */
    public int cityId = 0;
    public String atMovieId;
    /**
     * Taken from the last element of the rating array, the same value parseSpoilerCounts stores
     * under key.movie.id.
     */
    public int movieId;
    public MovieTheaterDialogs permissionRequest;
    public LocationService locationService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int[] pttRatingDataInt = intent.getIntArrayExtra("com.imovie.test.pttRatingDataIntArr");
        final Map<String, Integer> spoilerCounts = parseSpoilerCounts(pttRatingDataInt);
        // The helper is also given the screen layout, so this must run before the pager and tab
        // strip are looked up below. The argument is the index of the last tab: a map of size 3
        // holds two tabs, so the last index is 1.
        setupSwipeBack(spoilerCounts.size() - 2);  // - movieId kv
        movie = intent.getParcelableExtra("FilmData");
        // The keys here (FilmData, cityid) differ from the com.imovie keys read by
        // MinePostActivity.
        cityId = this.getIntent().getIntExtra("cityid", 0);

        getActionBar().setTitle(movie.getName());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getActionBar().setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        }

        atMovieId = intent.getStringExtra("com.imovie.atmovieid");
        movieId = pttRatingDataInt[pttRatingDataInt.length - 1];
        pagerAdapter = new SpoilerPagerAdapter(getFragmentManagerCompat(), spoilerCounts);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby tabs' fragments
        // are kept while swiping.
        viewPager.setOffscreenPageLimit(4);

        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabs.setViewPager(viewPager);
        // Only the position and pixel offset are kept, for the swipe-back checks in
        // setupSwipeBack.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
                pageOffset = positionOffsetPixels;
            }
        });
        tabs.setTextColorResource(android.R.color.white);
        // dpToPx converts 15 dp to pixels for the tab text.
        tabs.setTextSize(AppUtils.dpToPx(15.0F));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_of_mine_post_title_activity, menu);
        final Intent intent = getIntent();
        if (cityId == 0 || !intent.getBooleanExtra("com.bravoTo.canBook", false)) {
            menu.findItem(R.id.action_book).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MovieMenuAction.updateMenuVisibility(R.id.action_setting, item, movie);

        switch (item.getItemId()) {
            // Up navigation acts like the back button.
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_add_to_watchlist:
                MovieUtils.performMenuAction(MovieMenuAction.ADD_TO_WATCHLIST,
                        viewPager, this, movie, new HashMap<String, String>() {{
                            put("Movie Name", movie.getName());
                            put("City ID", String.valueOf(cityId));
                            put("Context", TAG);
                        }}
                );
                break;

            case R.id.action_book:
                AppDialogs.openSessions(this, movie, cityId);
                break;

            case R.id.action_remove_from_watchlist:
                MovieUtils.performMenuAction(MovieMenuAction.REMOVE_FROM_WATCHLIST,
                        viewPager, this, movie, new HashMap<String, String>() {{
                            put("Movie Name", movie.getName());
                            put("City ID", String.valueOf(cityId));
                            put("Context", TAG);
                        }}
                );
                break;

            case R.id.action_set_up_ptt_posts_open_method:
                AppDialogs.setupPttOpenMethod(this);
                break;

            case R.id.action_share:
                // Works from the current tab's post tag (its type name). No share dialog opens
                // when the tag maps to NOT_AVAILABLE.
                final PttType spoilerType = PttType.fromTag(pagerAdapter.spoilerTypes[viewPager.getCurrentItem()]);
                if (spoilerType == PttType.NOT_AVAILABLE) break;
                // For example, movieId 42 gives a link ending /movies/42/ptt-posts/tagged/
                // followed by the constant's name, then ?movieName= with the movie name passed
                // through Uri.encode, so spaces and non-ASCII characters are percent-encoded.
                String shareText = new StringBuilder(movie.getName()).append("\n")
                        .append(getString(R.string.menu_ptt) + " - " + spoilerType.getLabel() + getString(R.string.post_list))
                        .append("\n")
                        .append(String.format("http://share-host.example/movies/%d/ptt-posts/tagged/%s?movieName=%s",
                                movieId, spoilerType.name(), Uri.encode(movie.getName())))
                        .append(ShareFooter.getFooter()).toString();
                AppDialogs.showShareDialog(this, shareText, new ResultCallback() {
                    @Override
                    public void onResult(HashMap<String, String> result) {
                        // Logged only once the dialog reports a result; spoilerType was captured
                        // at tap time, so it names the tab current then. putAll(result) comes
                        // last, so result keys override same-named fixed ones.
                        AmplitudeClient.getInstance().logEvent("Share",
                                AppUtils.mapToJson(new HashMap() {{
                                    put("category", "PTT Post List");
                                    put("Movie Name", movie.getName());
                                    put("Context", "Toolbar");
                                    put("Spoiler Type", spoilerType.getLabel());
                                    putAll(result);
                                }})
                        );
                    }
                });
                break;

            case R.id.action_spoiler_wording_explaination:
                AppDialogs.showSpoilerWordingDialog(this);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setBackFromActivities(false) in onStop.
        MainActivity.setBackFromActivities(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                locationService.onRequestPermissionResult(this, grantResults, permissionRequest);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationService != null) {
            locationService.stopLocationService();
        }
        MainActivity.setBackFromActivities(false);
    }

    /**
     * Attaches two swipe-back helpers, one per edge direction, with the same layout and shadow.
     * Each listener returns false only when v is the pager at rest on its end tab and dx does not
     * point back toward the other tabs; every other drag on the pager returns true.
     */
    public final void setupSwipeBack(final int lastPage) {
        SwipeBackHelper
                .attach(this, SwipeDirection.LEFT)
                .setContentView(R.layout.activity_mine_post_title)
                .setSwipeBackView(R.layout.swipeback_default)
                .setShadowColor(Color.WHITE)
                .setShadowWidth(2)
                .setOnInterceptMoveEventListener(new SwipeBackHelper.OnInterceptMoveEventListener() {
                    @Override
                    public boolean isViewDraggable(View v, int dx, int x, int y) {
                        // Left side: on tab 0 with offset 0, a dx of zero or more gives false; a
                        // later tab, an unsettled page or a negative dx gives true. Any view other
                        // than the pager gives false.
                        return v == getViewPager(MinePostTitleActivity.this) &&
                                (getCurrentPage(MinePostTitleActivity.this) != 0 ||
                                        getPageOffset(MinePostTitleActivity.this) != 0 || dx < 0);
                    }
                });
        SwipeBackHelper
                .attach(this, SwipeDirection.RIGHT)
                .setContentView(R.layout.activity_mine_post_title)
                .setSwipeBackView(R.layout.swipeback_default)
                .setShadowColor(Color.WHITE)
                .setShadowWidth(2)
                .setOnInterceptMoveEventListener(new SwipeBackHelper.OnInterceptMoveEventListener() {
                    @Override
                    public boolean isViewDraggable(View v, int dx, int x, int y) {
                        // Mirror of the left check: on lastPage at rest, a dx of zero or less
                        // gives false.
                        return v == getViewPager(MinePostTitleActivity.this) &&
                                (getCurrentPage(MinePostTitleActivity.this) != lastPage ||
                                        getPageOffset(MinePostTitleActivity.this) != 0 || dx > 0);
                    }
                });
    }

    /**
     * Walks the array with index i over PttType.values(). The last element is always stored as the
     * movie id, whatever its value, and the loop stops there; counts of zero or less are left out.
     * For example {3, 0, 5, 42} stores the first constant's name with 3, skips the second, stores
     * the third with 5 and puts 42 under key.movie.id. That is a map of size 3 unless a kept type
     * is NON_SPOILER.
     */
    public final Map<String, Integer> parseSpoilerCounts(int[] pttRatingDataInt) {
        Map<String, Integer> spoilerCounts = new HashMap<>();
        int i = 0;
        PttType[] spoilerTypes = PttType.values();
        for (int count : pttRatingDataInt) {
            if (i == pttRatingDataInt.length - 1) {
                spoilerCounts.put("key.movie.id", count);
                break;
            }
            if (count > 0) {
                spoilerCounts.put(spoilerTypes[i].name(), count);
            }
            i++;
        }
        // NON_SPOILER is dropped after the loop, so it never gets a tab even when its count is
        // positive. The later size - 1 and size - 2 arithmetic counts on the map holding only type
        // entries plus the movie id entry.
        spoilerCounts.remove(PttType.NON_SPOILER.name());
        return spoilerCounts;
    }

    /**
     * Supplies one MinePostTitleFragment per remaining post type, with the tabs in PttType
     * declaration order rather than map order.
     */
    public class SpoilerPagerAdapter extends FragmentTabsAdapter {

        public String[] spoilerTypes;
        public Map<String, Integer> spoilerCounts;

        public SpoilerPagerAdapter(FragmentManagerCore fm, final Map<String, Integer> spoilerCounts) {
            super(fm);
            this.spoilerCounts = spoilerCounts;
            // Names are copied in PttType declaration order because HashMap iteration order is not
            // defined. With the example map from parseSpoilerCounts, the array holds the first and
            // third constants' names in that order.
            spoilerTypes = new String[spoilerCounts.size() - 1];  // - movieId kv
            int i = 0;
            for (PttType type : PttType.values()) {
                if (spoilerCounts.keySet().contains(type.name())) {  // Filter out NON_SPOILER
                    spoilerTypes[i++] = type.name();
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, a type with 12 posts shows as its label followed by " 12".
            return String.format("%s %d",
                    PttType.valueOf(spoilerTypes[position]).getLabel(),
                    spoilerCounts.get(spoilerTypes[position]));
        }

        /**
         * Each fragment gets the tab's type name plus the activity's city id, movie and atMovieId
         * as they are when the pager asks for the page.
         */
        @Override
        public BaseFragment getItem(int position) {
            return MinePostTitleFragment.newInstance(spoilerTypes[position],
                    getCityId(MinePostTitleActivity.this), getMovie(MinePostTitleActivity.this),
                    getAtMovieIdOf(MinePostTitleActivity.this));
        }

        @Override
        public int getCount() {
            // Matches spoilerTypes.length, since the movie id entry is not a tab.
            return spoilerCounts.size() - 1;
        }
    }

    /**
     * These static readers give the listeners and the inner adapter the activity's fields.
     */
    private static ViewPager getViewPager(MinePostTitleActivity activity) {
        return activity.viewPager;
    }

    private static int getCurrentPage(MinePostTitleActivity activity) {
        return activity.currentPage;
    }

    private static int getPageOffset(MinePostTitleActivity activity) {
        return activity.pageOffset;
    }

    private static int getCityId(MinePostTitleActivity activity) {
        return activity.cityId;
    }

    private static Movie getMovie(MinePostTitleActivity activity) {
        return activity.movie;
    }

    private static String getAtMovieIdOf(MinePostTitleActivity instance) {
        return instance.atMovieId;
    }

    public String getAtMovieId() {
        return atMovieId;
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public void setTask(MovieTheaterDialogs permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    @Override
    public void refresh() {
        // Each call creates a fresh LocationService bound to this activity.
        locationService = new LocationService(this);
    }
}
