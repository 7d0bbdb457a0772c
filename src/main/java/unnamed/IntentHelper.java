/*
 * Builds and starts Android intents for store pages, URLs, the in-app web view, system settings,
 * the movie post-title screen and calendar inserts. Store links prefer an activity from the
 * com.android.vending package and fall back to any handler of the market URI. The movie page and
 * reminder paths log analytics events before navigating. The reminder path works out start and end
 * times from the movie and hands them to the calendar insert, where -1 means a time is unset.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.FilmIntroFragmentActivity;
import com.bravoTo.activity.MinePostTitleActivity;
import com.bravoTo.activity.WebViewActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Ptt;
import com.amplitude.api.AmplitudeClient;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class IntentHelper {

    /**
     * Opens the market details page for packageName. When a com.android.vending activity resolves
     * the URI, the intent is pinned to it with NEW_TASK and RESET_TASK_IF_NEEDED, so the listing
     * opens in that app's own task.
     */
    public static void openStoreListing(Context context, String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        boolean marketFound = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                break;
            }
        }

        // When no such activity matched, a fresh implicit intent lets the system choose. If
        // nothing handles market URIs at all, startActivity throws ActivityNotFoundException.
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
    }

    /**
     * Leaves the choice of handler to the system.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Opens the URL inside WebViewActivity, with the app bar turned off through its extras.
     */
    public static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("com.bravoTo.WebViewURL", url)
                .putExtra("com.bravoTo.ShouldShowAppBar", false);
        context.startActivity(intent);
    }

    /**
     * Opens this app's details screen in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that screen off the back stack and out of the recents list.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package name comes from the application singleton, not from the passed context.
        intent.setData(Uri.parse("package:" + IMovieApp.getInstance().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this be started from a context that is not an activity.
     */
    public static void openUsageAccessSettings(Context context) {
        context.startActivity(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A signed-out user gets only the login screen. Otherwise the method logs a click event and
     * opens MinePostTitleActivity with the movie's post counts, its id and the movie parcelable.
     */
    public static void openMoviePttPage(final Context context, final Movie movie, final int cityId, boolean canBook) {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.showLogin(context);
            return;
        }

        // The referrer records whether the tap came from the movie intro screen or from a list
        // cell.
        String pageName = context instanceof FilmIntroFragmentActivity ? "Movie Intro Page" : "Movie Cell";
        AmplitudeClient.getInstance().logEvent("See Spoiler List", AppUtils.mapToJson(new HashMap<String, Object>() {{
            put("category", "Click");
            put("referrer", pageName);
            put("Movie Name", movie.getName());
            put("City ID", cityId);

        }}));

        Ptt ptt = movie.getPtt();
        Intent intent = new Intent(context, MinePostTitleActivity.class);
        // Positions matter: the neutralized, good, bad, average and non-spoiler counts come first,
        // then the Ptt id at index 5.
        intent.putExtra("com.imovie.test.pttRatingDataIntArr", new int[]{ptt.getNeutralizedCount(), ptt.getGoodCount(), ptt.getBadCount(), ptt.getAvgCount(), ptt.getNonSpoilerCount(), ptt.getId()});
        intent.putExtra("com.imovie.atmovieid", movie.getMovid());
        // The starting type is sent as an enum ordinal, so reordering PttType changes which type
        // is passed here.
        intent.putExtra("com.imovie.test.mineTypeInd", PttType.NEUTRALIZED.ordinal());
        Bundle bundle = new Bundle();
        bundle.putParcelable("FilmData", movie);
        intent.putExtras(bundle);
        intent.putExtra("cityid", cityId);
        intent.putExtra("com.bravoTo.canBook", canBook);
        context.startActivity(intent);
    }

    /**
     * Asks a calendar app to insert an event. A null location, or a time of -1, leaves that extra
     * out of the intent.
     */
    public static void addCalendarEvent(Context context, String title, String location, long starttime, long endtime) {
        final Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title);
        if (location != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        }
        if (starttime != -1) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, starttime);
        }
        if (endtime != -1) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endtime);
        }
        // The activity is only started when resolveActivity finds a handler. When none exists, the
        // user gets a toast and an analytics event instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastHelper.show(R.string.error_happened_please_try_again);
                CrashReporter.report(e);
            }
        } else {
            Analytics.with(IMovieApp.getInstance()).track("No Calendar Related Apps to Set Up Reminders");
            ToastHelper.show(R.string.no_calendar_related_apps_cant_make_it);
        }
    }

    /**
     * Logs a Set Up Reminder event, then opens a calendar insert for the movie's session at the
     * theater's location.
     */
    public static void addReminder(Context context, final Movie movie, String theaterName, HashMap<String, Object> properties) {
        Date date = movie.getTheaterSessionBeginDate();
        Properties setUpReminderProperty = new Properties()
                .putCategory("Click")
                .putValue("Movie Name", movie.getName())
                .putValue("Context", "Theater Movies");
        // Weekday and hour are recorded only when the movie has a session date.
        if (date != null) {
            setUpReminderProperty.putValue("week day", DateFormatter.weekdayOf(date));
            setUpReminderProperty.putValue("hour of day", DateFormatter.hourOf(date));
        }
        // The caller's properties are added last, so they overwrite any matching keys set above.
        setUpReminderProperty.putAll(properties);
        Analytics.with(context).track("Set Up Reminder", setUpReminderProperty);
        // -1 marks an unknown time, and addCalendarEvent then leaves it out.
        long startTime = date != null ? date.getTime() : -1;
        // End is start plus the length in minutes. For example, start 1,000,000 ms and length 120
        // give 1,000,000 + 7,200,000 = 8,200,000 ms. A length of 0 counts as unknown, so only the
        // start time is sent.
        long endTime = (date != null && movie.getLength() != 0) ? startTime + TimeUnit.MINUTES.toMillis(movie.getLength()) : -1;
        addCalendarEvent(context, movie.getName(), CityDataStore.getLocation(theaterName), startTime, endTime);
    }


    /**
     * Same flow as openStoreListing, but for this app's own package.
     */
    public static void openOwnAppStore(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bravoTo"));
        boolean marketFound = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                break;
            }
        }

        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bravoTo")));
        }
    }

}
