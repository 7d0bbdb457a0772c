/*
 * Extends WebViewActivity, using its webView and url fields, with a toolbar menu for watchlist
 * changes, booking, sharing and opening the page in another app. onCreate reads the movie and city
 * id from intent extras. The first time ever, as recorded in AppPrefs, it also shows a dialog
 * offering to read posts with another app. The LocationProvider methods tie a LocationService to
 * this screen: refresh creates it, setTask keeps the pending permission dialog,
 * onRequestPermissionsResult hands both to the service for request code 100, and onStop stops it.
 */
package com.bravoTo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.service.LocationService;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.HashMap;

import unnamed.AppPrefs;
import com.amplitude.api.AmplitudeClient;
import unnamed.IntentHelper;
import unnamed.LocationProvider;
import unnamed.AppUtils;
import unnamed.MovieMenuAction;
import unnamed.MovieTheaterDialogs;
import unnamed.MovieUtils;
import unnamed.ResultCallback;
import unnamed.ShareFooter;
import unnamed.AppDialogs;

public class MinePostActivity extends WebViewActivity implements LocationProvider {

    public static final String TAG = "MinePostActivity";

    /**
     * Null until refresh() runs, which is why onStop checks it before use.
     */
    public LocationService locationService;
    /**
     * Permission dialog handed in through setTask and passed back to locationService when a
     * permission result arrives.
     */
    public MovieTheaterDialogs permissionRequest;
    public Movie movie;
    /**
     * 0 when the extra is absent; sent with the watchlist analytics properties.
     */
    public int cityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        movie = intent.getParcelableExtra("com.imovie.movie2");
        cityId = intent.getIntExtra("com.imovie.cityid", 0);
        // The seen flag is stored right after show(), so the dialog appears once no matter which
        // button, if any, the user presses.
        if (!AppPrefs.hasSeenOtherAppsPrompt()) {
            Analytics.with(this).track("Dialog Shown - Read Posts with Other Apps");
            Dialog dialog = MovieTheaterDialogs.createOptionDialog(MinePostActivity.this, R.layout.dialog_see_posts_with_others_first_seen);
            setupReminderText(dialog);
            setupDialogButtons(dialog);
            dialog.show();
            AppPrefs.setSeenOtherAppsPrompt(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mine_post, menu);
        final Intent intent = getIntent();
        // The book item stays only when a non-zero city id and a true canBook extra are both
        // present; a missing extra counts as 0 or false.
        if (intent.getIntExtra("com.imovie.cityid", 0) == 0 ||
                !intent.getBooleanExtra("com.bravoTo.canBook", false)) {
            menu.findItem(R.id.action_book).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; if it reports it handled the item, nothing below
        // runs.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        MovieMenuAction.updateMenuVisibility(R.id.action_setting, item, movie);

        switch (item.getItemId()) {
            case R.id.action_add_to_watchlist:
                // The double-brace HashMap is an anonymous subclass whose initializer fills the
                // analytics properties when the item is tapped, so the name and city id are the
                // ones current at that moment.
                MovieUtils.performMenuAction(MovieMenuAction.ADD_TO_WATCHLIST,
                        webView, this, movie, new HashMap<String, String>() {{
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
                        webView, this, movie, new HashMap<String, String>() {{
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
                // For example, a movie named M gives M, a newline, the menu_ptt string, a newline,
                // then url followed straight by the footer, with no separator added here.
                String shareText = new StringBuilder(movie.getName()).append("\n")
                        .append(getString(R.string.menu_ptt)).append("\n")
                        .append(url)
                        .append(ShareFooter.getFooter()).toString();
                AppDialogs.showShareDialog(this, shareText, new ResultCallback() {
                    @Override
                    public void onResult(HashMap<String, String> result) {
                        // Runs only when the share dialog reports a result. The intent extras are
                        // read again here, so a missing string extra is logged as null, and the
                        // city id goes in as an Integer because the map is raw. putAll(result)
                        // comes last, so result keys override same-named fixed ones.
                        AmplitudeClient.getInstance().logEvent("Share",
                                AppUtils.mapToJson(new HashMap() {{
                                    put("category", "PTT Post");
                                    put("Movie Name", movie.getName());
                                    put("Context", "Toolbar");
                                    put("City ID", MinePostActivity.this.getIntent().getIntExtra("com.imovie.cityid", 0));
                                    put("Post Tag", MinePostActivity.this.getIntent().getStringExtra("com.bravoTo.postTag"));
                                    put("Push Count", MinePostActivity.this.getIntent().getStringExtra("com.bravoTo.pushCount"));
                                    put("title", MinePostActivity.this.getIntent().getStringExtra("com.bravoTo.WebViewTitle"));
                                    put("url", url);
                                    putAll(result);
                                }})
                        );
                    }
                });
                break;

            case R.id.action_spoiler_wording_explaination:
                AppDialogs.showSpoilerWordingDialog(this);
                break;

            case R.id.action_use_another_app_to_open:
                // The event is tracked before handing the url to the other app.
                Analytics.with(this).track("Read PTT Posts with Other Apps",
                        new Properties()
                                .putCategory("Click")
                                .putValue("Context", "Click Menu Item to Read PTT Posts with Other Apps"));
                IntentHelper.openUrl(this, url);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only code 100 is forwarded to the location service, together with the dialog stored
            // by setTask; any other code gets only the superclass handling.
            case 100:
                locationService.onRequestPermissionResult(this, grantResults, permissionRequest);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The service exists only after refresh() has run, so it may still be null here.
        if (locationService != null) {
            locationService.stopLocationService();
        }
    }

    /**
     * Wires the first-seen dialog's two buttons. Both report the checkbox state to analytics, but
     * only the open-with-another-app button acts on it, and only when checked, by setting the
     * always-use-other-apps preference; declining leaves preferences untouched. Both dismiss the
     * dialog last.
     */
    public final void setupDialogButtons(final Dialog dialog) {
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        dialog.findViewById(R.id.btn_not_now).setOnClickListener(v -> {
            Analytics.with(IMovieApp.getInstance()).track("Decline to Read PTT Posts with Other Apps",
                    new Properties()
                            .putCategory("Click")
                            .putValue("shouldReadPttPostsWithOtherApps", checkBox.isChecked()));
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_use_another_app_to_open)
                .setOnClickListener(v -> {
                    Analytics.with(IMovieApp.getInstance()).track("Read PTT Posts with Other Apps",
                            new Properties()
                                    .putCategory("Click")
                                    .putValue("shouldReadPttPostsWithOtherApps", checkBox.isChecked())
                                    .putValue("Context", "Being Asked Whether I Wanna Use Other Apps to Read PTT Posts"));
                    if (checkBox.isChecked()) {
                        AppPrefs.setAlwaysUseOtherApps(true);
                    }
                    IntentHelper.openUrl(MinePostActivity.this, url);
                    dialog.dismiss();
                });
    }

    /**
     * Puts the back-button reminder string after a "P.S. " prefix in the dialog's text view.
     */
    public final void setupReminderText(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.text_back_reminder))
                .setText("P.S. " + getString(R.string.can_press_back_button_of_cell_phone_to_go_back_from_other_apps));
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public void setTask(MovieTheaterDialogs permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    /**
     * Each call creates a fresh LocationService bound to this activity.
     */
    @Override
    public void refresh() {
        locationService = new LocationService(this);
    }
}
