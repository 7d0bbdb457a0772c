/*
 * Shows the starting url in WebViewActivity for a movie and lets the user book or share what is on
 * screen. onCreate titles the action bar with the movie name and starts shortening the starting
 * url with Bitly in the background. The short link is kept across recreation through the saved
 * state. When sharing, buildShareText uses that short link while the page is still the starting
 * one, or the page title and current url after the user has navigated; ShareCallback then logs the
 * share.
 */
package com.bravoTo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.service.LocationService;
import com.segment.analytics.Analytics;

import java.net.URLDecoder;

import unnamed.BitlyShortener;
import unnamed.CrashReporter;
import unnamed.LocationProvider;
import unnamed.MovieTheaterDialogs;
import unnamed.ShareFooter;
import unnamed.StringUtils;
import unnamed.AppDialogs;

public class MovieFormatInfoLookUpActivity extends WebViewActivity implements LocationProvider {

    public static final String TAG = "MovieFormatInfoLookUpActivity";

    /**
     * Starts as the full url and is replaced by the Bitly link if shortening succeeds;
     * buildShareText compares it with url to see which one it holds.
     */
    public String shortenedQueryUrl;
    public LocationService locationService;
    public MovieTheaterDialogs permissionRequest;

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen's extras use the com.bravoTo prefix, unlike the com.imovie keys read in
        // MinePostActivity.
        final Movie movie = getIntent().getParcelableExtra("com.bravoTo.movie2");
        getActionBar().setTitle(movie.getName());

        shortenQueryUrl(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_movie_format_info_look_up, menu);
        boolean canBook = getIntent().getBooleanExtra("com.bravoTo.canBook", false);
        // Booking shows only when the canBook extra is true; unlike the post screens, no city id
        // check is made here.
        menu.findItem(R.id.action_book).setVisible(canBook);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        final Movie movie = getIntent().getParcelableExtra("com.bravoTo.movie2");
        switch (item.getItemId()) {
            case R.id.action_book:
                // The city id extra key here is com.bravoTo.cityId, and 0 is passed when it is
                // absent.
                AppDialogs.openSessions(this, movie, getIntent().getIntExtra("com.bravoTo.cityId", 0));
                break;

            case R.id.action_share:
                AppDialogs.showShareDialog(this, buildShareText(movie.getName()), new ShareCallback(this, movie));
                break;
        }
        return true;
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the link lets a recreated activity restore it instead of calling Bitly again.
        outState.putString("shortenedQueryUrl", shortenedQueryUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationService != null) {
            locationService.stopLocationService();
        }
    }

    /**
     * On a fresh start the long url is set first. A share made before the background task
     * finishes, or after it fails and reports the exception, still has a usable link.
     */
    public final void shortenQueryUrl(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            shortenedQueryUrl = savedInstanceState.getString("shortenedQueryUrl");
        } else {
            shortenedQueryUrl = url;
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        shortenedQueryUrl = new BitlyShortener(
                                getString(R.string.bitly_account),
                                getString(R.string.bitly_api_key)).shorten(url);
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    public final String buildShareText(String movieName) {
        String currentUrl;
        try {
            // Decoding makes the shared link readable; if it throws, the sanitized raw url is used
            // instead and the error is reported.
            currentUrl = URLDecoder.decode(webView.getUrl(), "utf-8");
        } catch (Exception e) {
            currentUrl = StringUtils.sanitize(webView.getUrl());
            CrashReporter.report(e);
        }
        String text;
        // The WebView may report the starting url encoded or as given, so both forms count.
        if (currentUrl.equals(url) || url.equals(webView.getUrl())) {
            // Still equal to url means shortening has not finished or has failed; this is tracked,
            // and the long url is shared.
            if (shortenedQueryUrl.equals(url)) {
                Analytics.with(this).track("Query URL for Movie Format Not Shortened");
            }
            text = new StringBuilder(movieName)
                    .append(" - ").append(getString(R.string.search_for_imax_3d_4dx_thoughts))
                    .append('\n')
                    .append(shortenedQueryUrl)
                    .append(ShareFooter.getFooter())
                    .toString();
        } else {
            String webviewTitle = webView.getTitle();
            // An empty title is reported, but sharing still goes on with the sanitized title.
            if (TextUtils.isEmpty(webviewTitle)) {
                CrashReporter.report(new RuntimeException("WebView.getTitle() returned empty string."));
            }
            text = new StringBuilder(StringUtils.sanitize(webviewTitle))
                    .append('\n')
                    .append(currentUrl)
                    .append(ShareFooter.getFooter())
                    .toString();
        }
        return text;
    }

    @Override
    public void setTask(MovieTheaterDialogs permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    @Override
    public void refresh() {
        locationService = new LocationService(this);
    }
}
