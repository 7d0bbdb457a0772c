/*
 * Shows one movie review in the inherited web view. onCreate() reads the intent extras and injects
 * dependencies. It routes web view link clicks to a separate WebViewActivity. Then it either
 * renders a review restored from saved state or calls loadReviews(). loadReviews() fetches the
 * review list through jamesApi, keeps the first entry and calls renderReview(). renderReview()
 * either builds styled HTML from the stored content or, when that content is null, downloads the
 * source page on a background thread. Failures open a retry dialog that runs loadReviews() again.
 * As a LocationProvider, the activity creates its LocationService in refresh(), stops it in
 * onStop() and forwards permission results for request code 100.
 */
package com.bravoTo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.model.MovieReview;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.LocationService;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.jsoup.Jsoup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.amplitude.api.AmplitudeClient;
import unnamed.DialogUtils;
import unnamed.AppUtils;
import unnamed.LocationProvider;
import unnamed.MovieMenuAction;
import unnamed.MovieTheaterDialogs;
import unnamed.MovieUtils;
import unnamed.NetworkUtils;
import unnamed.ResultCallback;
import unnamed.ShareFooter;
import unnamed.AppDialogs;

public class MovieReviewActivity extends WebViewActivity implements LocationProvider
{
    public static final String TAG = "MovieReviewActivity";
    public static int lineHeightPercent;
    public static int titleLevel;
    public static int subtitleLevel;
    public static int headingLineHeight;
    public static final String contentDivStart;

    /**
     * Sets the pre-KITKAT defaults first; KITKAT and later switch to taller line heights and
     * larger (lower-numbered) headings.
     */
    static
    {
        lineHeightPercent = 180;
        titleLevel = 2;
        subtitleLevel = 3;
        headingLineHeight = 140;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            lineHeightPercent = 300;
            titleLevel = 1;
            subtitleLevel = 2;
            headingLineHeight = 200;
        }
        // Built once at class load, so it captures the value lineHeightPercent has at that moment.
        // On KITKAT and later it is "<div style='line-height: 300%;'>". Assigning
        // lineHeightPercent later does not change it.
        contentDivStart = (new StringBuilder()).append("<div style='line-height: ").append(lineHeightPercent).append("%;'>").toString();
    }

    @Inject
    public JamesApi jamesApi;
    public LocationService locationService;
    public Movie movie;
    public int cityId;
    public ProgressBar progressBar;
    public MovieReview movieReview;
    public MovieTheaterDialogs permissionHandler;

    public final String buildSubtitleHtml()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // With the pre-KITKAT values this gives "<h3 style='line-height: 140%;'>subtitle</h3>". It
        // requires movieReview to be set.
        stringbuilder.append("<h").append(subtitleLevel).append(" style='line-height: ").append(headingLineHeight).append("%;'>").append(movieReview.getSubTitle()).append("</h").append(subtitleLevel).append(">");
        return stringbuilder.toString();
    }

    public final String buildTitleHtml()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // Same pattern as the subtitle, one heading level larger and coloured. For example, it
        // gives "<h1 ...>" on KITKAT and later.
        stringbuilder.append("<h").append(titleLevel).append(" style='color:#990000; line-height: ").append(headingLineHeight).append("%;'>").append(movieReview.getTitle()).append("</h").append(titleLevel).append(">");
        return stringbuilder.toString();
    }

    public final void showRetryDialog(int messageId)
    {
        // Retrying reruns the whole network load, not just the rendering.
        DialogUtils.showRetryDialog(rootView, messageId, new DialogUtils.RetryCallback() {

            @Override
            public void onRetry()
            {
                loadReviews();
            }

    }
);
    }

    public final void renderReview()
    {
        // A one-element array lets the anonymous AsyncTask write its result back, because a
        // captured local cannot be reassigned.
        final String html[] = new String[1];
        // With no stored content, the page is fetched asynchronously. html[0] is still null when
        // the check at the end of this method runs, so onPostExecute does the loading instead.
        if(movieReview.getContentHtml() == null)
        {
            // No stored HTML: fetch the source page instead
            (new AsyncTask<Void, Void, Void>() {

                @Override
                public Void doInBackground(Void params[])
                {
                    try
                    {
                        // Fetches and parses the source page with Jsoup, sending a desktop browser
                        // user agent and an Accept-Language header. Any exception leaves html[0]
                        // null.
                        html[0] = Jsoup.connect(movieReview.getSourceUrl()).userAgent("Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36").header("Accept-Language", "zh-TW").get().html();
                    }
                    catch(Exception exception)
                    {
                        // html[0] stays null; onPostExecute shows an error
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result)
                {
                    // Runs on the UI thread after the download, so the web view and dialogs can be
                    // touched here.
                    if(html[0] != null)
                    {
                        webView.loadDataWithBaseURL(null, html[0], "text/html", "utf-8", null);
                        return;
                    } else
                    {
                        showRetryDialog(R.string.error_happened_cant_display);
                        return;
                    }
                }

            }
).execute(new Void[0]);
        } else
        {
            StringBuilder stringbuilder = new StringBuilder();
            // Inline stylesheet: page padding and colours, and images scaled to the full content
            // width.
            stringbuilder.append("<style>").append("body {margin:0; padding:5%; background-color:#fafafa; color:#212121;} ").append("img").append("{width:100%;}").append("</style>");
            stringbuilder.append(buildTitleHtml());
            // The subtitle heading is added only when the review has one.
            if(movieReview.getSubTitle() != null)
                stringbuilder.append(buildSubtitleHtml());
            stringbuilder.append("<br />");
            // Author line plus a link to the source page. Tapping the link goes through the
            // WebViewClient set in onCreate().
            stringbuilder.append("<span>").append((new StringBuilder()).append(getString(R.string.author_with_colon_subfix)).append(movieReview.getAuthorName()).toString()).append((new StringBuilder()).append(" (<a href='").append(movieReview.getSourceUrl()).append("'>").append(getString(R.string.source_web_page)).append("</a>)").toString()).append("</span>").append("<br />");
            stringbuilder.append("<br /><hr /><br />");
            // The review body is wrapped in contentDivStart's line-height div.
            stringbuilder.append(contentDivStart).append(movieReview.getContentHtml()).append("</div>");
            html[0] = stringbuilder.toString();
        }
        // Only the synchronous branch has filled html[0] by this point.
        if(html[0] == null)
            return;
        else
        {
            webView.loadDataWithBaseURL(null, html[0], "text/html", "utf-8", null);
            return;
        }
    }

    public final void loadReviews()
    {
        // Checks connectivity before showing the progress bar, so an offline start goes straight
        // to the retry dialog.
        if(!NetworkUtils.isConnected())
        {
            showRetryDialog(R.string.failmsg_netoff);
            return;
        } else
        {
            progressBar.setVisibility(View.VISIBLE);
            // The review lookup uses the "com.bravoTo.atmoviesId" intent extra. The callback runs
            // later, after the request completes.
            jamesApi.getReviews(getIntent().getStringExtra("com.bravoTo.atmoviesId"), new Callback<List<MovieReview>>() {

                @Override
                public void failure(RetrofitError error)
                {
                    DialogUtils.logError(error);
                    // Skips UI work if the activity is already closing by the time the request
                    // fails.
                    if(isFinishing())
                        return;
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        showRetryDialog(R.string.network_connection_not_stable_or_server_error);
                        return;
                    }
                }

                @Override
                public void success(List<MovieReview> list, Response response)
                {
                    if(isFinishing())
                        return;
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        // An empty list shows the no-data dialog. Otherwise only the first review
                        // is used.
                        if(list.isEmpty())
                        {
                            showRetryDialog(R.string.no_data_msg);
                            return;
                        }
                        // Keeping the review lets onSaveInstanceState() store it and lets the
                        // share action use it.
                        movieReview = list.get(0);
                        renderReview();
                        return;
                    }
                }

            }
);
            return;
        }
    }

    @Override
    public LocationService getLocationService()
    {
        return locationService;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // movie and cityId feed the menu actions and analytics properties.
        movie = getIntent().getParcelableExtra("com.bravoTo.movie2");
        cityId = getIntent().getIntExtra("com.bravoTo.cityId", 0);
        // Injection must happen before loadReviews(), which calls jamesApi.
        IMovieApp.getApp(this).inject(this);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webView.getSettings().setUseWideViewPort(false);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        getActionBar().setTitle(getString(R.string.movie_review));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String link)
            {
                // Every link opens in a new WebViewActivity with the app bar hidden. Returning
                // true keeps this web view on the rendered review.
                startActivity((new Intent(MovieReviewActivity.this, WebViewActivity.class)).putExtra("com.bravoTo.WebViewURL", link).putExtra("com.bravoTo.ShouldShowAppBar", false));
                return true;
            }

        }
);
        // A review saved by onSaveInstanceState() is rendered without a network call. If none was
        // saved (for example, the load had not finished), it is fetched again.
        if(bundle != null)
        {
            MovieReview savedReview = (MovieReview)bundle.get("MovieReview");
            if(savedReview != null)
            {
                movieReview = savedReview;
                renderReview();
            } else
            {
                loadReviews();
            }
        } else
        {
            loadReviews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_movie_review, menu);
        // The book item is shown only when the "com.bravoTo.canBook" extra is true; it defaults to
        // false.
        menu.findItem(R.id.action_book).setVisible(getIntent().getBooleanExtra("com.bravoTo.canBook", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // Items the superclass handles are not processed here.
        if(super.onOptionsItemSelected(menuitem))
            return true;
        MovieMenuAction.updateMenuVisibility(R.id.action_setting, menuitem, movie);
        switch(menuitem.getItemId())
        {
        default:
            break;

        case R.id.action_remove_from_watchlist:
            // Analytics properties are supplied as an anonymous HashMap filled in its initializer
            // block.
            MovieUtils.performMenuAction(MovieMenuAction.REMOVE_FROM_WATCHLIST, webView, this, movie, new HashMap<String, String>() {
                {
                    put("Movie Name", movie.getName());
                    put("City ID", String.valueOf(cityId));
                    put("Context", "MovieReviewActivity");
                }
            }
);
            break;

        case R.id.action_add_to_watchlist:
            MovieUtils.performMenuAction(MovieMenuAction.ADD_TO_WATCHLIST, webView, this, movie, new HashMap<String, String>() {
                {
                    put("Movie Name", movie.getName());
                    put("City ID", String.valueOf(cityId));
                    put("Context", "MovieReviewActivity");
                }
            }
);
            break;

        case R.id.action_book:
            AppDialogs.openSessions(this, movie, cityId);
            break;

        case R.id.action_share:
            // Sharing does nothing until a review has loaded, and the method still returns true.
            if(movieReview == null)
                break;
            // Share text is the author name, the review label, the title and the source URL, one
            // per line, followed by the footer.
            StringBuilder stringbuilder = new StringBuilder(movieReview.getAuthorName());
            stringbuilder.append(getString(R.string.movie_review)).append("\n").append(movieReview.getTitle()).append("\n").append(movieReview.getSourceUrl()).append(ShareFooter.getFooter());
            AppDialogs.showShareDialog(this, stringbuilder.toString(), new ResultCallback() {

                @Override
                public void onResult(final HashMap<String, String> map)
                {
                    // putAll runs last, so entries from the dialog's result map override the fixed
                    // keys when names collide.
                    AmplitudeClient.getInstance().logEvent("Share", AppUtils.mapToJson(new HashMap() {
                        {
                            put("category", "Movie Review");
                            put("title", movieReview.getTitle());
                            put("Movie Name", movie.getName());
                            put("Context", "Toolbar");
                            putAll(map);
                        }
                    }
));
                }

            }
);
            break;
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is forwarded, along with the handler stored by setTask().
        if(requestCode == 100)
            locationService.onRequestPermissionResult(this, grantResults, permissionHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Stores null if no review has loaded yet. onCreate() then treats it as absent and
        // refetches.
        bundle.putSerializable("MovieReview", movieReview);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // locationService exists only after refresh() has run.
        if(locationService != null)
            locationService.stopLocationService();
    }

    @Override
    public void refresh()
    {
        // Each refresh replaces the previous LocationService instance.
        locationService = new LocationService(this);
    }

    @Override
    public void setTask(MovieTheaterDialogs task)
    {
        permissionHandler = task;
    }

}
