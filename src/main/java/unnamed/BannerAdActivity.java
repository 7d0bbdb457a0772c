/*
 * A base activity that adds a bottom banner ad when its window is attached, and injects
 * dependencies through the application in onCreate. Each lifecycle and menu callback logs its own
 * name, tagged with the runtime subclass's simple name, then hands off to the parent class and
 * returns its result unchanged. onCreate is the only one that logs after calling super. Subclasses
 * get the banner only if their layout has an ad_container view, and a WatchlistActivity whose
 * saved movie data maps are empty gets no banner.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.WatchlistActivity;

public abstract class BannerAdActivity extends RootActivity {
    /**
     * Inflates the banner layout into ad_container, adds it and starts loading an ad with a
     * default request. A layout without that id is skipped without error.
     */
    public void addBannerAd() {
        // An empty watchlist shows no banner
        if (this instanceof WatchlistActivity) {
            if (MovieUtils.loadMovieDataMaps().isEmpty()) {
                return;
            }
        }

        View adContainer = this.findViewById(R.id.ad_container);
        if (adContainer != null) {
            // The container must be a ViewGroup and the banner layout's root must be an AdView;
            // either cast throws otherwise.
            ViewGroup adGroup = (ViewGroup) adContainer;
            // ViewUtils.inflate receives the container as a parent, yet the view is still added on
            // the next line, so the banner appears only through that addView.
            AdView adView = (AdView) ViewUtils.inflate(this, adGroup, R.layout.layout_bottom_banner);
            adGroup.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        DebugLog.log(getClass().getSimpleName(), "onAttachFragment()");
        super.onAttachFragment(fragment);
    }

    @Override
    public void onAttachedToWindow() {
        DebugLog.log(getClass().getSimpleName(), "onAttachedToWindow()");
        super.onAttachedToWindow();
        // Runs after super, once the window is attached. By then the subclass's content view is
        // set, so findViewById can find the container.
        addBannerAd();
    }

    @Override
    public void onContentChanged() {
        DebugLog.log(getClass().getSimpleName(), "onContentChanged()");
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(getClass().getSimpleName(), "onCreate()");

        // Injection follows super.onCreate, so injected fields are not yet set during the parent's
        // onCreate.
        IMovieApp.getApp(this).inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DebugLog.log(getClass().getSimpleName(), "onCreateOptionsMenu()");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        DebugLog.log(getClass().getSimpleName(), "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLog.log(getClass().getSimpleName(), "onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.log(getClass().getSimpleName(), "onOptionsItemSelected()");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        DebugLog.log(getClass().getSimpleName(), "onPause()");
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        DebugLog.log(getClass().getSimpleName(), "onPostCreate()");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        DebugLog.log(getClass().getSimpleName(), "onPostResume()");
        super.onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DebugLog.log(getClass().getSimpleName(), "onPrepareOptionsMenu()");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        DebugLog.log(getClass().getSimpleName(), "onRestart()");
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.log(getClass().getSimpleName(), "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        DebugLog.log(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.log(getClass().getSimpleName(), "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        DebugLog.log(getClass().getSimpleName(), "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        DebugLog.log(getClass().getSimpleName(), "onStop()");
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log(getClass().getSimpleName(), "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
