/*
 * Robolectric tests of the movie screens. Before each test, StandInServer starts, city 1 is saved,
 * and the home screen is launched on page 0. Each test clicks a view on a home row found by title,
 * takes the started intent through click(), and opens that screen with Screen.open(). Checks read
 * the opened screen's fields: texts() flattens a view tree into its text views' strings,
 * reviewHtml() reads the HTML last loaded into the review web view, and swipe() feeds a horizontal
 * drag to a screen's root view.
 */
package com.bravoTo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.bravoTo.fragment.MinePostTitleFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.ImageLoader;
import unnamed.MovieGalleryFragment;
import unnamed.MovieIntroFragment;
import unnamed.MovieUtils;
import unnamed.TrailerListFragment;

import static com.bravoTo.Screen.open;
import static com.bravoTo.Screen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The movie screens, each opened from its start on a now-showing row (or a menu of a screen opened
 * so) against the stand-in server: film intro, review, PTT posts and the web screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {

    /**
     * Launched fresh in server() before each test; tests click its rows and read the intents it
     * starts.
     */
    MainActivity home;

    @Before
    public void server() throws Exception {
        StandInServer.start();
        // The city is saved before the home screen is launched, so the launched screen starts with
        // city 1 already stored.
        AppPrefs.setCityId(1);
        home = Screen.launchOn(0);
    }

    /**
     * performClick() returns false when the view has no click listener, so the assert catches a
     * click that did nothing. The started intent is then taken from the source activity's queue,
     * and is null if nothing was started.
     */
    static Intent click(Activity from, View view) {
        assertTrue(view.performClick());
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of the text views under a view, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Recurses depth first: a TextView, which includes buttons and edit fields, adds its text
        // and is not looked into, a ViewGroup adds its children's texts in child order, and any
        // other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String reviewHtml(MovieReviewActivity review) {
        // The review's HTML is loaded as data, so the data of the last loadDataWithBaseURL call is
        // what the tests inspect.
        return shadowOf(review.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void filmIntroShowsIntroGalleryAndTrailersAndItsMenuOpensTheOtherScreens() throws Exception {
        FilmIntroFragmentActivity intro = open(FilmIntroFragmentActivity.class, click(home, row(home, "星河彼岸").findViewById(R.id.movname)));
        assertEquals("星河彼岸", intro.getActionBar().getTitle());
        // Page 0 is the intro fragment. Its people layout reads director label, director, cast
        // label, then the cast, and child 0's second child is the director's name view.
        MovieIntroFragment info = (MovieIntroFragment) intro.pagerAdapter.getFragment(0);
        assertTrue(info.introText.getText().toString().startsWith("一艘失聯多年的太空船"));
        assertEquals("[導演：, 林雨辰, 演員：, 陳家瑜, 王子衡, 李心怡]", texts(info.peopleLayout).toString());
        // Clicking a name must start CastMoviesActivity with the person's category and name as
        // extras.
        Intent cast = click(intro, ((ViewGroup) info.peopleLayout.getChildAt(0)).getChildAt(1));
        assertEquals(CastMoviesActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals("director", cast.getStringExtra("com.bravoTo.cast.category"));
        assertEquals("林雨辰", cast.getStringExtra("com.bravoTo.cast.name"));

        // The gallery page loads after a settle: four image views, with sources from both image
        // hosts recorded in ImageLoader.LOADED.
        intro.viewPager.setCurrentItem(1);
        Screen.settle();
        MovieGalleryFragment gallery = (MovieGalleryFragment) intro.pagerAdapter.getFragment(1);
        assertEquals(4, gallery.imagesLayout.getChildCount());
        assertTrue(ImageLoader.LOADED.contains("http://image.tmdb.org/t/p/w780/fatw10010001-p1.jpg"));
        assertTrue(ImageLoader.LOADED.contains("http://l10l010l3322l1.photos.atmovies.com.tw:8080/film/fatw10010001/b1.jpg"));

        // The trailers page lists two items; clicking item 1 must start a view intent for its
        // video page.
        intro.viewPager.setCurrentItem(2);
        Screen.settle();
        ListView trailers = ((TrailerListFragment) intro.pagerAdapter.getFragment(2)).trailerList;
        assertEquals(2, trailers.getAdapter().getCount());
        shadowOf(trailers).performItemClick(1);
        assertEquals("http://m.youtube.com/watch?v=5d4c3b2a1zq", shadowOf(intro).getNextStartedActivity().getDataString());

        // The review item passes the movie's id on, and the PTT item opens MinePostTitleActivity;
        // each is read right after its click.
        shadowOf(intro).clickMenuItem(R.id.action_review);
        assertEquals("fatw10010001", shadowOf(intro).getNextStartedActivity().getStringExtra("com.bravoTo.atmoviesId"));
        shadowOf(intro).clickMenuItem(R.id.action_ptt);
        assertEquals(MinePostTitleActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // On the last tab the pager keeps a drag to the right (it pages back); a drag to the left
        // swipes the screen away.
        swipe(intro, 50, 300);
        assertEquals(1, intro.viewPager.getCurrentItem());
        assertFalse(intro.isFinishing());
        intro.viewPager.setCurrentItem(2);
        swipe(intro, 300, 50);
        assertTrue(intro.isFinishing());
    }

    /**
     * Sends DOWN, MOVE, MOVE, UP at y 300, 20 ms apart, all with the same down time t. The x runs
     * from fromX through the midpoint to toX and stays there for UP; for example, swipe(a, 50,
     * 300) goes 50, 175, 300, 300.
     */
    static void swipe(BaseActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float[] xs = { fromX, (fromX + toX) / 2, toX, toX };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < xs.length; i++) {
            // The events go to the activity's rootView rather than to the pager, so the screen's
            // own touch handling on the root sees the whole drag.
            activity.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 300, 0));
        }
    }

    @Test
    public void reviewShowsTheFirstReviewAsHtmlAndItsLinksOpenAWebScreen() throws Exception {
        MovieReviewActivity review = open(MovieReviewActivity.class, click(home, row(home, "星河彼岸").findViewById(R.id.btn_movie_review)));
        String html = reviewHtml(review);
        assertTrue(html, html.contains("在星河彼岸找到回家的路") && html.contains("影迷小周")
                && html.contains("<p>導演把宏大的太空場面收進一段父子之間的沉默"));

        // The PopupMenu serves only as a Menu to fill: onCreateOptionsMenu inflates the review's
        // items into it, and the selection calls are made directly, with no action bar involved.
        Menu menu = new PopupMenu(review, review.webView).getMenu();
        review.onCreateOptionsMenu(menu);
        // action_setting is selected before each visibility check. After adding to the watchlist,
        // the add and remove items must swap, and the saved keys must hold only the movie's id.
        review.onOptionsItemSelected(menu.findItem(R.id.action_setting));
        assertFalse(menu.findItem(R.id.action_remove_from_watchlist).isVisible());
        review.onOptionsItemSelected(menu.findItem(R.id.action_add_to_watchlist));
        review.onOptionsItemSelected(menu.findItem(R.id.action_setting));
        assertTrue(menu.findItem(R.id.action_remove_from_watchlist).isVisible());
        assertFalse(menu.findItem(R.id.action_add_to_watchlist).isVisible());
        assertEquals("[fatw10010001]", MovieUtils.getSavedKeys().toString());

        // A link inside the review must be taken over by the web view client, which returns true.
        // It must open in WebViewActivity, which loads the link with its action bar hidden.
        String link = "http://reviews.example/2024/star-river.html";
        assertTrue(shadowOf(review.webView).getWebViewClient().shouldOverrideUrlLoading(review.webView, link));
        WebViewActivity web = open(WebViewActivity.class, shadowOf(review).getNextStartedActivity());
        assertEquals(link, shadowOf(web.webView).getLastLoadedUrl());
        assertFalse(web.getActionBar().isShowing());
    }

    @Test
    public void reviewWithoutHtmlShowsItsSourcePage() throws Exception {
        // For this movie the review has no HTML, so the web view must show the source page
        // instead, title and text included.
        MovieReviewActivity review = open(MovieReviewActivity.class, click(home, row(home, "深海迷城").findViewById(R.id.btn_movie_review)));
        String html = reviewHtml(review);
        assertTrue(html, html.contains("<title>深海裡的一盞燈</title>") && html.contains("燈光亮起的那一刻"));
    }

    @Test
    public void reviewOfAMovieWithNoReviewsYetSaysThereIsNoData() throws Exception {
        // The id on the clicked intent is replaced with one that has no reviews, so the screen
        // must open a dialog saying there is no data.
        Intent intent = click(home, row(home, "星河彼岸").findViewById(R.id.btn_movie_review))
                .putExtra("com.bravoTo.atmoviesId", "fatw10030003");
        open(MovieReviewActivity.class, intent);
        assertEquals("目前沒有資料", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reviewOnServerErrorOffersRetryWhichReloads() throws Exception {
        Intent intent = click(home, row(home, "星河彼岸").findViewById(R.id.btn_movie_review));
        // The server goes down after the click and before open, so only the review's own load
        // fails and the error dialog shows.
        Screen.serverDown();
        MovieReviewActivity review = open(MovieReviewActivity.class, intent);
        assertEquals(review.getString(R.string.network_connection_not_stable_or_server_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server is restarted before Retry is pressed, so the reload that follows finds the
        // review.
        StandInServer.start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertTrue(reviewHtml(review).contains("在星河彼岸找到回家的路"));
    }

    @Test
    public void pttPostsHaveATabPerTypeAndOpenInAppOrInAnotherApp() throws Exception {
        // With other apps turned off, a post first opens inside the app.
        AppPrefs.setAlwaysUseOtherApps(false);
        MinePostTitleActivity posts = open(MinePostTitleActivity.class, click(home, row(home, "星河彼岸").findViewById(R.id.pttpost_btn)));
        // The indicator has one tab per post type, each labelled with its count.
        assertEquals("[中性雷 2, 好雷 3, 負雷 1, 普雷 1]", texts(posts.findViewById(R.id.indicator)).toString());
        ListView list = ((MinePostTitleFragment) posts.pagerAdapter.getFragment(0)).getView()
                .findViewById(R.id.mine_post_title_list_of_mine_post_title_fragment);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is built with a null convertView, and only its first two texts, in view order, are
        // checked.
        assertEquals("[31, [雷] 星河彼岸 片尾彩蛋討論]", texts(list.getAdapter().getView(0, null, list)).subList(0, 2).toString());

        // The row click must start MinePostActivity with the post's URL and tag. That screen loads
        // the URL and shows a dialog offering another app.
        shadowOf(list).performItemClick(0);
        Intent inApp = shadowOf(posts).getNextStartedActivity();
        String url = inApp.getStringExtra("com.bravoTo.WebViewURL");
        assertEquals("NEUTRALIZED", inApp.getStringExtra("com.bravoTo.postTag"));
        MinePostActivity post = open(MinePostActivity.class, inApp);
        assertEquals(url, shadowOf(post.webView).getLastLoadedUrl());
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        prompt.findViewById(R.id.btn_use_another_app_to_open).performClick();
        assertEquals(url, shadowOf(post).getNextStartedActivity().getDataString());
        assertTrue(AppPrefs.shouldReadPttPostsWithOtherApps());

        // With the choice stored, the same row now skips MinePostActivity and starts an
        // ACTION_VIEW for the same URL.
        shadowOf(list).performItemClick(0);
        Intent otherApp = shadowOf(posts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, otherApp.getAction());
        assertEquals(url, otherApp.getDataString());

        // On page 1, sharing through the dialog's image2 sends text naming that tab's list,
        // together with the path for its GOOD posts.
        posts.viewPager.setCurrentItem(1);
        shadowOf(posts).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.image2).performClick();
        String text = shadowOf(posts).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("PTT - 好雷文章列表") && text.contains("/movies/10001/ptt-posts/tagged/GOOD?movieName=%E6%98%9F%E6%B2%B3%E5%BD%BC%E5%B2%B8"));
    }

    @Test
    public void bookFromTheIntroMenuOpensTheSessionsDialog() throws Exception {
        FilmIntroFragmentActivity intro = open(FilmIntroFragmentActivity.class, click(home, row(home, "星河彼岸").findViewById(R.id.intro_btn)));
        // The intro's book item must open the sessions dialog titled with the movie once the
        // screen settles.
        shadowOf(intro).clickMenuItem(R.id.action_book);
        Screen.settle();
        assertEquals("星河彼岸", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mov)).getText().toString());
    }

    @Test
    public void formatLookUpFromTheRowMenuSharesItsShortenedQuery() throws Exception {
        // The row's overflow button opens a list dialog, and item 2 must start
        // MovieFormatInfoLookUpActivity for that movie.
        row(home, "星河彼岸").findViewById(R.id.ib_overflow).performClick();
        shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(2);
        MovieFormatInfoLookUpActivity lookUp = open(MovieFormatInfoLookUpActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("星河彼岸", lookUp.getActionBar().getTitle());
        // The shortened link must come from the shortener's host, and the web view must load
        // lookUp.url.
        assertTrue(lookUp.shortenedQueryUrl, lookUp.shortenedQueryUrl.startsWith("http://bit.ly/"));
        assertEquals(lookUp.url, shadowOf(lookUp.webView).getLastLoadedUrl());
        // The shared text must lead with the title line, followed by the shortened link on the
        // next line.
        shadowOf(lookUp).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.image2).performClick();
        String text = shadowOf(lookUp).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("星河彼岸 - 查 IMAX／3D／4DX 心得\n" + lookUp.shortenedQueryUrl));

        // A starting URL given percent-encoded still counts as the starting page.
        lookUp = open(MovieFormatInfoLookUpActivity.class, new Intent(lookUp.getIntent())
                .putExtra("com.bravoTo.WebViewURL", "https://www.google.com.tw/search?q=%E6%98%9F%E6%B2%B3%E5%BD%BC%E5%B2%B8+IMAX"));
        // The same share check is run for the screen reopened with the encoded URL.
        shadowOf(lookUp).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.image2).performClick();
        text = shadowOf(lookUp).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("星河彼岸 - 查 IMAX／3D／4DX 心得\n" + lookUp.shortenedQueryUrl));
    }
}
