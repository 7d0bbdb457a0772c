/*
 * Hosts the app's main tabbed screen: a pager of tabs with a tab strip, the saved tab restored,
 * and screen tracking on each switch. It also holds static handles to the database, sorter,
 * preferences, location service and context that other screens read through the static getters. It
 * handles the exit flow, the rate, share and other menu actions, permission results, and
 * notification intents. While the activity is started it is registered on the event bus and keeps
 * a permission event across state saves. onStart recreates the screen when data changed or the
 * stored play date has gone stale.
 */
package com.bravoTo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.service.LocationService;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import pe.rendarex.stats.AppApeStats;

import unnamed.AppApePermission;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AnalyticsUtils;
import unnamed.BaseActivity;
import unnamed.RootActivity;
import unnamed.DateFormatter;
import unnamed.CrashReporter;
import de.greenrobot.event.EventBus;
import unnamed.ExtraFeatureEvent;
import unnamed.IntentHelper;
import unnamed.LocationProvider;
import unnamed.MovieDatabase;
import unnamed.MovieSorter;
import unnamed.MovieTheaterDialogs;
import unnamed.PermitEvent;
import unnamed.MainPagerAdapter;
import unnamed.ToastHelper;
import unnamed.Toaster;
import unnamed.AppDialogs;

/**
 * Also serves as the LocationProvider, handing out the shared location service and receiving the
 * dialog helper that permission results need.
 */
public class MainActivity extends BaseActivity implements LocationProvider {
    public static final String TAG = "MainActivity";
    /**
     * Static handles are filled in onCreate, or lazily by prepare, and outlive any one instance,
     * so they may point at the most recent activity or the application.
     */
    public static SharedPreferences prefs;
    public static Context appContext;
    public static LocationService locationService;
    /**
     * True only during the two-second window after a first back press; a second press inside the
     * window exits.
     */
    public boolean exitPending = false;
    public static MovieDatabase movieDatabase;
    public static MovieSorter movieSorter;
    /**
     * Set in onStop and read in onStart so that the date and data checks run only on a restart,
     * not on the first start.
     */
    public static boolean wasStopped;
    public static boolean debug;
    /**
     * Cleared in onStop; other screens set it through setBackFromActivities so that returning from
     * them skips the recreate checks in onStart.
     */
    public static boolean backFromActivities;
    public static boolean loading;

    // pager adapter getter
    public MainPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public MainPagerAdapter pagerAdapter;

    public PagerSlidingTabStrip tabStrip;

    /**
     * Assigned through setTask and passed to the location service when a location permission
     * result arrives; it stays null until setTask is called.
     */
    public MovieTheaterDialogs dialogHelper;  // dialogs helper

    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    // context getter
    public static Context getAppContext() {
        return appContext;
    }

    // movie database getter
    public static MovieDatabase getMovieDatabase() {
        return movieDatabase;
    }

    // shared preferences getter
    public static SharedPreferences getSharedPrefs() {
        // Falls back to the default preferences of appContext when the cached prefs are still
        // null.
        return getPrefs(appContext);
    }

    public static MovieSorter getMovieSorter(){
        return movieSorter;
    }

    public static LocationService getMainLocationService() {
        return locationService;
    }

    /**
     * Stores "apr" = "yes" before leaving, so the back-key handler counts the user as having rated
     * and drops the rate button from the exit dialog.
     */
    public final void openMarketPage(){
        movieDatabase.putOther("apr", "yes");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.bravoTo"));
        startActivity(intent);
    }

    /**
     * Sends the promotional message and link as plain text through the system chooser, so the user
     * picks the target app.
     */
    public final void shareApp(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String adContent = getString(R.string.app_adv_message) + "\nhttp://app.example/android";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "愛電影");
        sendIntent.putExtra(Intent.EXTRA_TEXT, adContent);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "選擇程式來分享"));
    }

    /**
     * Both buttons hide the banner; only the talk-later button records the choice in AppPrefs and
     * logs an analytics event, while details opens the prompt screen for the named package.
     */
    public final void showNewAppReminder() {
        final View newAppReminder = findViewById(R.id.new_app_reminder);
        newAppReminder.findViewById(R.id.btn_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newAppReminder.setVisibility(View.GONE);
                startActivity(new Intent(MainActivity.this, NewAppPromptActivity.class)
                        .putExtra("packageName", "com.lovemovieapp"));
            }
        });
        newAppReminder.findViewById(R.id.btn_talk_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent("Talk Later about New App", AppUtils.mapToJson(new HashMap<String, String>() {
                    {
                        put("Context", "Header");
                    }
                }));
                newAppReminder.setVisibility(View.GONE);
                AppPrefs.setTalkLaterAboutNewApp(true);
            }
        });
        newAppReminder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass gets null instead of the saved bundle, so it starts fresh each time; the
        // sticky permission event is restored separately in onRestoreInstanceState.
        super.onCreate(null);
        handleNotificationIntent(getIntent());
        // request the action bar
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // requestFeature has to run before setContentView, so the action bar is requested first
        // and then hidden and shown around the layout inflation.
        getActionBar().hide();
        // set layout
        setContentView(R.layout.activity_main);
        getActionBar().show();

        // set up main view
        ViewPager pager=(ViewPager) findViewById(R.id.pager);

        // set up adapter
        pagerAdapter = new MainPagerAdapter(getFragmentManagerCompat(),pager);
        // A limit of 2 keeps two pages on each side alive, so nearby tabs are not rebuilt on every
        // swipe.
        pager.setAdapter(pagerAdapter);
        // number of offscreen pages to retain
        pager.setOffscreenPageLimit(2);

        // tab indicator
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.indicator);

        // The strip has to be bound to the pager before setCurrentItem so that it reflects the
        // restored tab from AppPrefs.
        tabStrip.setViewPager(pager);
        pager.setCurrentItem(AppPrefs.getCurrentTab());
        tabStrip.setTextColorResource(android.R.color.white);

        // The listener is set on the strip, which passes page changes on; each switch saves the
        // tab index and time and reports a screen view named from screenNames.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppPrefs.setCurrentTab(position);
                AppPrefs.setLastTabSwitchTime(System.currentTimeMillis());
                Analytics.with(IMovieApp.getInstance()).screen(
                        "Tab", MainPagerAdapter.screenNames.get(position),
                        new Properties()
                                .putTitle(getAdapterOf(MainActivity.this).getTitle(position) + "")
                                .putValue("Context", "on switch page")
                );
            }
        });

        // set up Prefs
        appContext=this;
        // These statics are made only after the pager and adapter exist, so tab fragments created
        // earlier must rely on prepare() to fill them.
        movieDatabase = new MovieDatabase(appContext);
        movieSorter = new MovieSorter(appContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        wasStopped = false;
        locationService = new LocationService(appContext);

        // show Extra Feature
        final LinearLayout extraFeature = (LinearLayout) findViewById(R.id.get_extra_feature);
        extraFeature.setVisibility(View.GONE);

        if (AppApePermission.isAvailable()) {
            // The update flag is still true here because it is cleared further down, so the first
            // launch after an update is treated as a new user. Both branches wire the same button
            // and differ only in the isNewUser value they track.
            if (prefs.getBoolean("key.first.launch.after.update", true) || AppApePermission.isNewUser()) { // new user
                extraFeature.findViewById(R.id.btn_see).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.with(MainActivity.this).track("See Extra Feature",
                                new Properties().putCategory("Click")
                                        .putValue("isNewUser", true)
                        );
                        AppDialogs.requestAppApePermission(MainActivity.this);
                        extraFeature.setVisibility(View.GONE);
                    }
                });
                extraFeature.setVisibility(View.VISIBLE);
            } else {    // update early adapters
                extraFeature.findViewById(R.id.btn_see).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.with(MainActivity.this).track("See Extra Feature",
                                new Properties().putCategory("Click")
                                        .putValue("isNewUser", false)
                        );
                        AppDialogs.requestAppApePermission(MainActivity.this);
                        extraFeature.setVisibility(View.GONE);
                    }
                });
                extraFeature.setVisibility(View.VISIBLE);
            }
        }

        // first launch after an update
        if (prefs.getBoolean("key.first.launch.after.update", true)) {
            // The dialog is shown and the flag is committed to false at once, so the dialog
            // appears on a single launch only.
            AppDialogs.onFirstLaunchAfterUpdate(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putBoolean("key.first.launch.after.update", false).commit();
        }

        if (AppUtils.shouldShowTutorial()) {
            AppUtils.checkForUpdate(this, false);
        }

        if (AppUtils.shouldShowNewAppReminder()) {
            showNewAppReminder();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Handles a permission event delivered by the event bus. If usage access is granted it
     * activates the feature and registers the user. If not, and the permit time is more than 2
     * seconds old, it reports the refusal. Inside those 2 seconds it returns early and keeps the
     * sticky event, so the event is delivered again on the next registration.
     */
    public void onEvent(PermitEvent pe) {
        if (AppApePermission.hasUsageAccess()) {   // permit and get the permission
            Analytics.with(IMovieApp.getInstance()).track("Grant PACKAGE_USAGE_STATS Permission",
                    new Properties()
                            .putValue("gender", AppPrefs.getGender())
                            .putValue("age", AppApePermission.getAge())
                            .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount())
                            .putValue("Context", "MainActivity")
            );
            AppApePermission.activateAppApe();
            AppApeStats.registerUser(IMovieApp.getInstance(),
                    AppApeStats.UserSex.valueOf(AppPrefs.getGender()),
                    AppPrefs.getBirthYear()
            );
            ToastHelper.showSuccess(R.string.thanks_you_can_now_enjoy_new_features);
            ToastHelper.showNotice(R.string.reminder_feature_is_at_upper_right_corner_of_movie_cell);
        } else if (! DateFormatter.isWithin(new Date(AppPrefs.getPermitTime()), TimeUnit.SECONDS.toMillis(2L))) {  // permit but not get
            Analytics.with(IMovieApp.getInstance()).track(
                    "Permit but Didn\'t Grant Permission",
                    new Properties()
                            .putValue("gender", AppPrefs.getGender())
                            .putValue("age", AppApePermission.getAge())
                            .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount())
                            .putValue("Context", "MainActivity")
            );
            ToastHelper.showNotice(R.string.you_didnt_turn_on_the_permission);
        } else {
            return;
        }

        // Removing the sticky event stops it from being delivered again after the next
        // registerSticky in onStart.
        EventBus.getDefault().removeStickyEvent(pe);
    }

    /**
     * Hides the extra-feature banner and removes the sticky event so that it is not replayed.
     */
    public void onEvent(ExtraFeatureEvent event) {
        findViewById(R.id.get_extra_feature).setVisibility(View.GONE);
        EventBus.getDefault().removeStickyEvent(event);
    }

    // define the exit behavior
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flags are stored as text in the database, and only "yes", in any case, counts as
            // done.
            final boolean hasRated = movieDatabase.getOtherValue("apr").equalsIgnoreCase("yes");
            final boolean hasShared = movieDatabase.getOtherValue("aps").equalsIgnoreCase("yes");

            // If the app is not yet rated or shared, an exit dialog is shown; its rate and share
            // buttons are added only for the step not yet done, and the negative button always
            // exits.
            if (!hasRated || !hasShared) {
                final MovieTheaterDialogs helper = new MovieTheaterDialogs(this);
                AlertDialog.Builder builder = helper.buildExitDialog(true);
                if(!hasRated) {
                    builder.setPositiveButton(R.string.appexit_pos_btn, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store page, which also sets the rated flag, and then
                            // finishes the activity held in appContext.
                            FlurryAgent.logEvent("BackPressedAndGoAppStore");
                            openMarketPage();
                            ((RootActivity) getAppContext()).finish();
                        }
                    });
                }

                if(!hasShared) {
                    builder.setNeutralButton(R.string.appexit_neu_btn, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FlurryAgent.logEvent("BackPressedAndShareApp");
                            String adContent = getString(R.string.app_adv_message) + "\nhttp://app.example/android";
                            helper.showShareDialog(adContent);
                        }
                    });
                }

                builder.setNegativeButton(R.string.appexit_neg_btn, new AlertDialog.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RootActivity)getAppContext()).finish();
                    }
                });
                builder.show();
            } else {
                // Double-back exit. For example, a press at 0 ms shows the toast and sets
                // exitPending; a press at 1500 ms finds it still true and goes to super; a press
                // at 2500 ms, after the thread has reset the flag, shows the toast again. Key
                // repeats from holding the key also go to super.
                if (event.getRepeatCount() == 0 && !exitPending) {
                    Toaster.show(appContext, getResources().getString(R.string.exit_on_double_back_pressed));
                    exitPending = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The reset runs on a plain background thread after 2000 ms; if
                                // that thread is interrupted the flag stays true.
                                Thread.sleep(2000L);
                                exitPending = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Returning true consumes the first press so that it does not close the
                    // activity.
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tapped while this activity already exists arrives here rather than in
        // onCreate, so it goes through the same handler.
        handleNotificationIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch(id) {
            case R.id.action_rate:
                FlurryAgent.logEvent("action rate");
                openMarketPage();
                break;
            case R.id.action_sort:
                // The sort explanation is shown only on the first press, because the flag is
                // committed to false right after it.
                if(prefs.getBoolean("isFirstClickSortButton", true)) {
                    AppDialogs.showSortExplanation(this);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("isFirstClickSortButton", false).commit();
                }
                break;
            case R.id.action_search:
                startActivity(new Intent(appContext, SearchActivity.class));
                break;
            case R.id.action_contactus:
                FlurryAgent.logEvent("action contactus");
                MovieTheaterDialogs.showContactDialog(appContext);
                break;
            case R.id.action_share_line:
                FlurryAgent.logEvent("action share");
                shareApp();
                break;
            case R.id.action_settings_elaboration:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_update:
                FlurryAgent.logEvent("action udpate");
                ToastHelper.show(R.string.checking_update);
                // Here the update check is started by the user, with true, after a toast; the
                // launch-time check in onCreate passes false.
                AppUtils.checkForUpdate(this, true);
                break;
            case R.id.action_watchlist:
                startActivity(new Intent(this, WatchlistActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 100 is passed on to the location service together with the dialog
            // helper that setTask stored; other codes are ignored.
            case 100:
                locationService.onRequestPermissionResult(this, grantResults, dialogHelper);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores a sticky event saved by onSaveInstanceState. The class must have a public
        // no-argument constructor; any reflection failure is reported and nothing is posted.
        String stickyEventClassName = savedInstanceState.getString("stickyEventClassName");
        if (stickyEventClassName != null)
            try {
                EventBus.getDefault().postSticky(Class.forName(stickyEventClassName).getConstructor().newInstance());
            } catch (InstantiationException e) {
                CrashReporter.report(e);
            } catch (IllegalAccessException e) {
                CrashReporter.report(e);
            } catch (InvocationTargetException e) {
                CrashReporter.report(e);
            } catch (NoSuchMethodException e) {
                CrashReporter.report(e);
            } catch (ClassNotFoundException e) {
                CrashReporter.report(e);
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending PermitEvent is kept, and only its class name, because the bundle cannot
        // hold the event object itself.
        Object pe = EventBus.getDefault().getStickyEvent(PermitEvent.class);
        if (pe != null)
            outState.putString("stickyEventClassName", pe.getClass().getName());
    }

    @Override
    public void onStart(){
        super.onStart();
        // registerSticky delivers sticky events posted while the activity was stopped, such as the
        // permission result, as soon as it starts again.
        EventBus.getDefault().registerSticky(this);
        FlurryAgent.onStartSession(this);

        if (debug) {
            String message = "isBackFromActivities = " + backFromActivities;
        }
        // Runs only after a real stop and not when coming back from one of the app's own screens.
        // The screen is recreated when the data-updated flag is set, which is removed first so
        // that it fires only once, or when the saved play date is stale.
        if (wasStopped && ! backFromActivities) {
            String saveToday = movieDatabase.getPlayDate();
            if (prefs.getBoolean("user.pref.hasupdatedata", false)) {
                prefs.edit().remove("user.pref.hasupdatedata").commit();
                recreate();
            } else if( ! (isTodayTrimmed(saveToday) || (isBetweenMidnightAndTwo() && isYesterday(saveToday)))) {
                // the date needs to refresh
                recreate();
            }
        }
    }

    @Override
    public void onStop(){
        // Unregistering before super.onStop pairs with the registration in onStart, so events are
        // not delivered while the activity is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
        locationService.stopLocationService();
        FlurryAgent.onEndSession(this);
        // These two flags set up the next onStart: wasStopped turns on the freshness checks, and
        // backFromActivities must be set again by another screen to skip them.
        wasStopped = true;
        backFromActivities = false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public void setTask(MovieTheaterDialogs helper) {
        dialogHelper = helper;
    }

    @Override
    public void refresh() {}

    public static boolean isToday(String date) {
        // Null returns false; otherwise the string must match today's date in yyyy/MM/dd exactly,
        // with no trailing text allowed.
        if(date == null || date == "")
            return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String today = format.format(new Date());
        if(!date.equals(today))
            return false;
        else
            return true;
    }

    /**
     * Same as isToday, except that a string containing a space loses its last character first, so
     * a value in yyyy/MM/dd form followed by one trailing space still matches.
     */
    public static boolean isTodayTrimmed(String date) {
        if(date == null || date == "")
            return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        if(date.contains(" ")) {
            date = date.substring(0, date.length()-1);
        }
        String today = format.format(new Date());
        if(!date.equals(today))
            return false;
        else
            return true;
    }

    /**
     * Computes yesterday by stepping the current calendar back one day, which also works across
     * month and year boundaries, and then compares the string in the same way as isTodayTrimmed.
     */
    public static boolean isYesterday(String date) {
        if(date == null || date == "")
            return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        if(date.contains(" ")) {
            date = date.substring(0, date.length()-1);
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = format.format(c.getTime());
        if(!date.equals(yesterday))
            return false;
        else
            return true;
    }

    /**
     * Builds today's 00:00 and 02:00 from the current time, changing only the hour and minute
     * fields, and returns true when the current moment falls from midnight up to, but not
     * including, two o'clock.
     */
    public static boolean isBetweenMidnightAndTwo() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);

        Calendar twoAM = Calendar.getInstance();
        twoAM.set(Calendar.HOUR_OF_DAY, 2);
        twoAM.set(Calendar.MINUTE, 0);

        if (Calendar.getInstance().equals(midnight) || Calendar.getInstance().after(midnight)) {
            return Calendar.getInstance().before(twoAM);
        } else {
            return false;
        }
    }

    /**
     * Acts only on intents marked with customAction "notificationClicked". A packageName extra
     * takes precedence and opens the new-app prompt; otherwise a url extra, if present, opens in a
     * web view, and with neither extra nothing happens.
     */
    public final void handleNotificationIntent(Intent intent) {
        if (! "notificationClicked".equals(intent.getStringExtra("customAction")))
            return;

        if (intent.getStringExtra("packageName") != null) {
            startActivity(new Intent(this, NewAppPromptActivity.class)
                    .putExtra("packageName", intent.getStringExtra("packageName")));
        } else {
            String url = intent.getStringExtra("url");
            if (url != null)
                IntentHelper.openWebView(this, url);
        }
    }

    /**
     * Targets the messaging app by package name. The context must be an Activity because it is
     * cast for startActivityForResult with request code 0. A missing app gives an install hint
     * toast and any other error gives a general toast.
     */
    public static void shareViaLine(String msg, Context context) {
        Intent lineIntent = new Intent(Intent.ACTION_SEND);
        lineIntent.setPackage("jp.naver.line.android");
        lineIntent.setType("text/plain");
        lineIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            ((Activity)context).startActivityForResult(lineIntent, 0);
        } catch (ActivityNotFoundException e) {
            Toaster.show(context, "無法開啟Line，請安裝Line後再試");
        } catch (Exception e) {
            Toaster.show(context, "發生錯誤，無法使用Line分享");
        }
    }

    /**
     * Tries the named app first with request code 1. On any exception it opens a web share page
     * with msg appended directly after the u= parameter, using request code 2. That fallback runs
     * outside the try, so its own failure propagates to the caller.
     */
    public static void shareViaFacebook(String msg, Context context) {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_SEND);
            facebookIntent.setPackage("com.facebook.katana");
            facebookIntent.setType("text/plain");
            facebookIntent.putExtra(Intent.EXTRA_TEXT, msg);
            ((Activity)context).startActivityForResult(facebookIntent, 1);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://m.facebook.com/sharer.php?u=" + msg));
            ((Activity)context).startActivityForResult(intent, 2);
        }
    }

    // makes the shared helpers the tabs use when a tab comes before the activity has made them
    public static void prepare() {
        // Each helper is made only if it is still null, using the application instance, so calling
        // this again is harmless and never replaces the ones made in onCreate.
        if (movieDatabase == null)
            movieDatabase = new MovieDatabase(IMovieApp.getInstance());
        if (movieSorter == null)
            movieSorter = new MovieSorter(IMovieApp.getInstance());
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(IMovieApp.getInstance());
    }

    // set while the now-showing tab makes its first load
    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public static void setBackFromActivities(boolean isBackFromActivities) {
        backFromActivities = isBackFromActivities;
    }

    /**
     * Static access to an activity's adapter; the page-change listener uses it to read tab titles.
     */
    public static MainPagerAdapter getAdapterOf(MainActivity context) {
        return context.getPagerAdapter();
    }

    public static SharedPreferences getPrefs(Context context) {
        // Falls back to the default preferences for the given context until the static prefs have
        // been filled by onCreate or prepare.
        if(prefs == null) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return prefs;
        }
    }

    public static void openMarketPageOf(MainActivity activity) {
        activity.openMarketPage();
    }

    /**
     * Sets the double-back window flag on the given activity and returns the value it was given.
     */
    public static boolean setExitPending(MainActivity activity, boolean pending) {
        activity.exitPending = pending;
        return pending;
    }



}
