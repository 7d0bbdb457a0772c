/*
 * Robolectric tests of NewAppPromptActivity, which open() builds the way a user reaches it: a
 * fresh MainActivity is set up, its reminder's details button is clicked, and the prompt is built
 * from the intent that click started. Each test clicks one answer button, then checks whether the
 * prompt finishes, what intent it starts, and what AppUtils.shouldShowNewAppReminder() reports
 * afterwards.
 */
package com.bravoTo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.amplitude.api.AmplitudeClient;
import com.bravoTo.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.AppUtils;

/**
 * The new-app prompt, opened from the home screen's new-app header: each answer is remembered,
 * "talk later" only defers it, install opens the store page of the new app.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAppPromptActivityTest {
    /**
     * open() launches the home screen, so StandInServer has to be running before each test.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void installOpensTheStoreAndEndsThePrompt() {
        // An ad view must fill the ad container's first slot.
        NewAppPromptActivity prompt = open();
        assertTrue(((ViewGroup) prompt.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
        // Install must start a store view intent for the new app's package, keep the prompt open,
        // and stop the reminder.
        prompt.findViewById(R.id.btn_install_new_imovie).performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lovemovieapp", store.getDataString());
        assertFalse(prompt.isFinishing());
        assertFalse(AppUtils.shouldShowNewAppReminder());
    }

    @Test
    public void afterShowtimeAndNoEndThePrompt() {
        for (int button : new int[]{R.id.btn_install_after_showtime, R.id.btn_no_install}) {
            // Both buttons are tried in one test, so the preferences are cleared before each pass;
            // commit() writes at once, so the second pass starts from the same state as the first.
            AppPrefs.prefs().edit().clear().commit();
            NewAppPromptActivity prompt = open();
            prompt.findViewById(button).performClick();
            assertTrue(prompt.isFinishing());
            assertFalse(AppUtils.shouldShowNewAppReminder());
        }
    }

    @Test
    public void talkLaterDefersThePromptToEveryOtherLaunch() {
        NewAppPromptActivity prompt = open();
        // Talk later must finish the prompt and record an event whose Context property is the
        // dedicated page.
        prompt.findViewById(R.id.btn_talk_later).performClick();
        assertTrue(prompt.isFinishing());
        AmplitudeClient.Event event = AmplitudeClient.EVENTS.get(AmplitudeClient.EVENTS.size() - 1);
        assertEquals("Talk Later about New App", event.type);
        assertEquals("Dedicated Page", event.properties.optString("Context"));
        // Two calls in a row must answer false and then true, so the reminder returns on alternate
        // calls rather than being stopped.
        assertFalse(AppUtils.shouldShowNewAppReminder());
        assertTrue(AppUtils.shouldShowNewAppReminder());
    }

    /** The home screen as the app starts it, then its new-app header's details button. */
    private NewAppPromptActivity open() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.new_app_reminder).findViewById(R.id.btn_details).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is stopped, as it would be under the prompt, before the prompt is built
        // from the started intent.
        home.pause().stop();
        return Robolectric.buildActivity(NewAppPromptActivity.class, intent).setup().get();
    }
}
