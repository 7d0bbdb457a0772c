/*
 * Robolectric tests of MainActivity against StandInServer, which server() starts before each test.
 * Every test builds the activity through launch(), which runs it to its resumed state and settles
 * the screen. The test then drives it by menu clicks, key events, lifecycle steps or intents, and
 * checks the next started intent, dialogs, toasts and stored preferences. next() reads the last
 * intent the activity started, and back() sends one full back-key press. The tests read shared
 * static state such as AppPrefs, MainActivity.getMovieDatabase() and the latest dialog or toast,
 * so each check has to follow the action that sets it.
 */
package com.bravoTo.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bravoTo.R;
import com.bravoTo.Screen;
import com.segment.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;
import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: launch and tabs, main menu, back key, notification intent, reminder, return. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test, so every launch below finds StandInServer started; the contact form
     * and the update check in this class go through it.
     */
    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    /**
     * A null intent gives a plain launch, and setup() takes the activity through create, start and
     * resume. The controller is returned rather than the activity so tests can drive later
     * lifecycle steps such as restart or destroy.
     */
    static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Settles the screen once after setup, so callers assert on the screen as it stands after
        // launch.
        Screen.settle();
        return controller;
    }

    /**
     * Each call consumes one intent from the shadow's queue of started activities and returns null
     * when none is left, so tests call it once per action, in the order the activity started them.
     */
    static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The tab saved before launch decides the pager's first page: with 2 saved, the pager must
     * open on item 2.
     */
    @Test
    public void launchOpensTheSavedTabAndASwitchIsSavedAndReported() throws Exception {
        AppPrefs.setCurrentTab(2);
        MainActivity activity = launch(null).get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(10, activity.getPagerAdapter().getCount());
        // The strip's texts are gathered in view order; both listing tabs must be among them, and
        // the list is printed if the check fails.
        List<String> strip = Screen.textsOf(activity.getTabStrip());
        assertTrue(strip.toString(), strip.contains("現正熱映") && strip.contains("即將上映"));

        // Moving to page 3 must store 3 as the current tab, along with a switch time within the
        // last minute.
        pager.setCurrentItem(3);
        assertEquals(3, AppPrefs.getCurrentTab());
        // 60_000 ms is one minute, measured against the wall clock, so a slow run still passes
        // within that margin.
        assertTrue(System.currentTimeMillis() - AppPrefs.getLastTabSwitchTime() < 60_000);
        // The newest Analytics event must be a screen event for the tab now shown.
        Analytics.Event last = Analytics.EVENTS.get(Analytics.EVENTS.size() - 1);
        assertEquals("screen Tab/DVD", last.type + " " + last.category + "/" + last.name);
    }

    @Test
    public void menuItemsStartTheirScreens() throws Exception {
        MainActivity activity = launch(null).get();
        // items and screens are parallel arrays: the item at index i must start the class at index
        // i, and each is checked before the next click because next() consumes one intent.
        int[] items = {R.id.action_search, R.id.action_settings_elaboration, R.id.action_watchlist};
        Class<?>[] screens = {SearchActivity.class, SettingsActivity.class, WatchlistActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
        // Rating must open the store page for the app's own package and record "yes" under "apr"
        // in the movie database.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.bravoTo", next(activity).getDataString());
        assertEquals("yes", MainActivity.getMovieDatabase().getOtherValue("apr"));
        shadowOf(activity).clickMenuItem(R.id.action_share_line);
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
        // The first sort click must clear isFirstClickSortButton, which reads true by default
        // here.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        assertFalse(MainActivity.getSharedPrefs().getBoolean("isFirstClickSortButton", true));
        // the store page is HTTPS and not served: the check ends in its "newest" branch
        shadowOf(activity).clickMenuItem(R.id.action_update);
        // The update check has to finish before the toast text is read.
        Screen.settle();
        assertEquals("已經是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills both fields of the contact dialog and confirms it. The newest POST recorded by
     * StandInServer must go to the feedback path and carry both the message and the email in its
     * body.
     */
    @Test
    public void contactFormIsPostedToTheServer() throws Exception {
        MainActivity activity = launch(null).get();
        shadowOf(activity).clickMenuItem(R.id.action_contactus);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_email)).setText("fan@example.com");
        ((EditText) dialog.findViewById(R.id.edittext_msg)).setText("請加入更多戲院");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
        StandInServer.Request post = StandInServer.posts.get(StandInServer.posts.size() - 1);
        // Host and path are joined so one assert covers both.
        assertEquals("feedback.example/testup.php", post.host + post.path);
        assertTrue(post.bodyText(), post.bodyText().contains("請加入更多戲院") && post.bodyText().contains("fan@example.com"));
    }

    /**
     * Sends the down and up halves of one back press and returns whether the down event was
     * handled; the result of the up event is ignored.
     */
    static boolean back(MainActivity activity) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return down;
    }

    @Test
    public void backKeyOffersRateShareAndExitThenExitsOnTwoPresses() throws Exception {
        MainActivity activity = launch(null).get();
        // With "apr" not yet set, the first back press shows a dialog with rate, share and exit
        // buttons.
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("評分", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("分享", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("離開", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Share opens a second dialog, and its image2 starts an intent aimed at a chat app's
        // package, while the home screen stays open.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screen.settle();
        AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        share.findViewById(R.id.image2).performClick();
        assertEquals("jp.naver.line.android", next(activity).getPackage());
        assertFalse(activity.isFinishing());

        // With "apr" set to "yes", back no longer shows the dialog: the first press only shows the
        // press-again toast and the second finishes the activity.
        MainActivity.getMovieDatabase().putOther("apr", "yes");
        back(activity);
        assertEquals("再按一次返回鍵離開", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void farSavedTabsReturnWithTheirListsOnAStalePlayDateAndCloseOnExit() throws Exception {
        // Runs once with tab 4 saved and once with tab 9, two far pages of the ten.
        for (int tab : new int[]{4, 9}) {
            AppPrefs.setCurrentTab(tab);
            ActivityController<MainActivity> controller = launch(null);
            if (tab == 4) {
                // Only the tab-4 pass checks a return: a play date in the past makes the return
                // reload, and fragment 4 must then list its expected title.
                MainActivity.getMovieDatabase().putOther("playdate", "2000/01/01");
                controller.pause().stop().restart().resume();
                Screen.settle();
                assertTrue(Screen.textsOf(controller.get().getPagerAdapter().getFragment(4).getView()).contains("老街故事"));
            }
            // Back, then the dialog's negative button, must finish the activity. The controller is
            // then taken through destroy, so the next pass launches a fresh activity.
            back(controller.get());
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screen.settle();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void notificationIntentOpensItsScreen() throws Exception {
        // A notification intent carrying "url" must start WebViewActivity with that URL under its
        // WebViewURL extra.
        MainActivity activity = launch(new Intent().putExtra("customAction", "notificationClicked")
                .putExtra("url", "http://feedback.example/news")).get();
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://feedback.example/news", web.getStringExtra("com.bravoTo.WebViewURL"));

        // An intent that arrives through onNewIntent carrying "packageName" must instead start
        // NewAppPromptActivity, passing the package name on.
        activity.onNewIntent(new Intent().putExtra("customAction", "notificationClicked").putExtra("packageName", "com.lovemovieapp"));
        Intent prompt = next(activity);
        assertEquals(NewAppPromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("com.lovemovieapp", prompt.getStringExtra("packageName"));
    }

    @Test
    public void newAppReminderOpensThePromptOrHidesForLater() throws Exception {
        // The reminder is visible on a fresh launch. Details starts the prompt and hides the
        // reminder; once the test shows it again, talk-later hides it too.
        MainActivity activity = launch(null).get();
        View reminder = activity.findViewById(R.id.new_app_reminder);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        activity.findViewById(R.id.btn_details).performClick();
        assertEquals(NewAppPromptActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(View.GONE, reminder.getVisibility());
        reminder.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btn_talk_later).performClick();
        assertEquals(View.GONE, reminder.getVisibility());
    }

    @Test
    public void extraFeatureBannerOpensTheConsentDialogWithoutUsageAccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Usage-stats access is set to MODE_IGNORED before launch, since Robolectric otherwise
        // allows the op. Without that access the banner shows, and its see button hides the banner
        // and opens the dialog holding the birth-year field.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = launch(null).get();
        View banner = activity.findViewById(R.id.get_extra_feature);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.btn_see).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edit_birth_year).isShown());
    }

    @Test
    public void returnRecreatesTheScreenOnlyWhenThePlayDateIsStale() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity first = controller.get();
        // A return with the saved play date unchanged must keep the same activity alive.
        controller.pause().stop().restart().resume();
        Screen.settle();
        assertFalse(first.isDestroyed());

        // After the play date is set to a past day, the same return must destroy the first
        // activity, and the controller then holds a different instance.
        MainActivity.getMovieDatabase().putOther("playdate", "2000/01/01");
        controller.pause().stop().restart().resume();
        Screen.settle();
        assertTrue(first.isDestroyed());
        assertNotSame(first, controller.get());
    }
}
