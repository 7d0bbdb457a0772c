/*
 * Robolectric tests of SettingsActivity and its usage-statistics opt-in. openSettings() sets up
 * MainActivity, clicks its settings item, and builds SettingsActivity from the started intent,
 * keeping the home controller in home. To opt in, a test goes through agreeInConsentDialog(),
 * stops the screen, changes usage access with setUsageAccess() and restarts it, so the return
 * handling sees the new mode. awaitStatsWorker() and idle() let the statistics SDK's executor and
 * the main looper catch up before asserts, and setUp() resets the server, StatsRoutes, the default
 * EventBus and usage access before each test.
 */
package com.bravoTo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravoTo.R;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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

import de.greenrobot.event.EventBus;
import pe.rendarex.stats.AppApeStats;
import pe.rendarex.stats.storage.UserPrefs;
import standin.StandInServer;
import standin.StatsRoutes;
import unnamed.AppPrefs;

/**
 * Settings, opened from the home screen's menu: its rows and the usage-statistics opt-in and
 * opt-out, with usage access granted or revoked by the test while the user is "in" the system
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set in setUp(); used for system services, strings and the statistics SDK's calls.
     */
    private Application app;
    /**
     * Assigned by openSettings(); the first test restarts it to check the banner after opt-in.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StatsRoutes.reset();
        // a fresh default bus: screens of earlier tests in this sandbox may still be subscribed
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        setUsageAccess(AppOpsManager.MODE_IGNORED); // Robolectric allows every op by default
    }

    @Test
    public void optInWithAccessShowsCopyableIdAndHidesHomeBanner_thenOptOutClears() throws Exception {
        ActivityController<SettingsActivity> c = openSettings();
        SettingsActivity settings = c.get();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.get_extra_feature).getVisibility());
        assertFalse(settings.checkBox.isChecked());
        ViewGroup ads = settings.findViewById(R.id.ad_container);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertFalse(AdView.LOADED.isEmpty());

        // Access is granted only while settings is stopped, so the resume that follows sees the
        // change.
        agreeInConsentDialog(settings);
        c.pause().stop();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        c.restart().resume();
        // Waits for the SDK's background work, then runs the main looper one second ahead so the
        // screen's update is applied before the asserts.
        awaitStatsWorker();
        idle(1);

        String id = AppApeStats.getStatsId(app);
        assertNotNull(id);
        assertTrue(StatsRoutes.accounts.containsKey(id));
        assertEquals(AppApeStats.UserSex.MALE, new UserPrefs(app).getUserSex());
        assertEquals(1990, new UserPrefs(app).getBirthYear());
        JSONObject tables = new JSONObject(StatsRoutes.logs.get(0).text()).getJSONObject("tables");
        assertEquals(1, tables.getJSONArray("user").length()); // one user row per registration
        TextView statsId = settings.findViewById(R.id.stats_id);
        assertEquals(View.VISIBLE, statsId.getVisibility());
        // A long click on the id row must copy the id to the clipboard.
        assertTrue(statsId.performLongClick());
        assertEquals(id, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // The home screen, brought back after opt-in, must hide its extra-feature banner; it is
        // stopped again afterwards.
        home.restart().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.get_extra_feature).getVisibility());
        home.pause().stop();

        // Unticking asks for confirmation, and its negative button leads to the usage-access
        // settings once the looper has run.
        settings.checkBox.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        c.pause().stop();
        // Revoking access there and returning must clear the stats id and the birth year, hide the
        // id row, and show the cleared toast.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        c.restart().resume();
        awaitStatsWorker();
        assertFalse(settings.checkBox.isChecked());
        assertNull(AppApeStats.getStatsId(app));
        assertEquals(0, AppPrefs.getBirthYear());
        assertEquals(View.GONE, statsId.getVisibility());
        assertEquals(app.getString(R.string.you_ve_successfully_cancelled_permission_and_clear_all_data),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optInWithoutAccessTellsAndUnticks() throws Exception {
        ActivityController<SettingsActivity> c = openSettings();
        agreeInConsentDialog(c.get());
        c.pause().stop();
        Thread.sleep(2100); // back later than the two seconds in which a return is ignored (wall clock)
        c.restart().resume();
        // Returning without access granted must untick the box, say so in a toast, and leave no
        // stats id.
        assertFalse(c.get().checkBox.isChecked());
        assertEquals(app.getString(R.string.you_didnt_turn_on_the_permission), ShadowToast.getTextOfLatestToast());
        assertNull(AppApeStats.getStatsId(app));
        assertEquals(View.GONE, c.get().findViewById(R.id.stats_id).getVisibility());
    }

    @Test
    public void rowsOpenTheirDialogAndThePrivacyPolicy() throws Exception {
        SettingsActivity settings = openSettings().get();
        // Item 1 of the PTT open-method dialog must switch to reading posts in other apps.
        settings.findViewById(R.id.cell_set_up_ptt_posts_open_method).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertTrue(AppPrefs.shouldReadPttPostsWithOtherApps());

        // The privacy-policy row must start WebViewActivity with the policy's URL.
        settings.findViewById(R.id.cell_privacy_policy).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://movies.example/privacy-policy", web.getStringExtra("com.bravoTo.WebViewURL"));
    }

    /** The home screen as the app starts it, then its menu's settings item, as the user goes. */
    private ActivityController<SettingsActivity> openSettings() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(home.get()).clickMenuItem(R.id.action_settings_elaboration);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is stopped under settings, as when the user moves on, so tests can
        // restart it later.
        home.pause().stop();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    /** Ticks the box, fills the consent dialog and agrees: the usage-access settings open. */
    private void agreeInConsentDialog(SettingsActivity settings) {
        settings.checkBox.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        ((RadioButton) consent.findViewById(R.id.radio_male)).setChecked(true);
        ((EditText) consent.findViewById(R.id.edit_birth_year)).setText("1990");
        consent.findViewById(R.id.btn_agree).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // The birth year is stored at once on agreeing, before any access is granted.
        assertEquals(1990, AppPrefs.getBirthYear());
    }

    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static void idle(int seconds) {
        // Runs main-looper tasks due within the given time, so idle(0) runs only the tasks already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the statistics SDK's background passes queued so far. */
    private static void awaitStatsWorker() throws Exception {
        // Reads the SDK's private static WORKER executor.
        Field worker = AppApeStats.class.getDeclaredField("WORKER");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(null)).submit(() -> { }).get(60, TimeUnit.SECONDS);
    }
}
