/*
 * Drives the consent flow for usage statistics. It decides when the permission dialog shows,
 * stores the user's answers in AppPrefs, opens the system usage-access settings and activates the
 * stats library. From Lollipop on, the signal that matters is the usage-stats app op. Below
 * Lollipop, a stored birth year of zero stands for consent not given. Permit and cancel each log
 * an analytics event and record a time and a flag; state is kept only in AppPrefs, never in
 * fields.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Arrays;
import java.util.Calendar;

import de.greenrobot.event.EventBus;

import pe.rendarex.stats.AppApeStats;

/**
 * Helpers for asking the user to permit App Ape statistics and for keeping the answer in
 * AppPrefs.
 */
public class AppApePermission {
    static {
        Arrays.asList("ja", "ja_JP");
    }

    /**
     * Prefs are written before the sticky PermitEvent is posted, so a subscriber reacting to it
     * already sees the request flagged as permitted. Because the event is sticky, it also reaches
     * subscribers that register later.
     */
    public static void onPermitRequest(Context context) {
        Analytics.with(IMovieApp.getInstance()).track("Permit App Ape Request",
                new Properties().putCategory("Click")
                        .putValue("gender", AppPrefs.getGender())
                        .putValue("age", getAge())
                        .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount())
                        .putValue("Context", AppUtils.tagOf(context)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentHelper.openUsageAccessSettings(context);
        }

        AppPrefs.setRequestPermitted(true);
        AppPrefs.setPermitTime(System.currentTimeMillis());
        EventBus.getDefault().postSticky(new PermitEvent());
    }

    /**
     * The wording, the title and the agreement text all switch on the same Lollipop check as
     * needsUsageAccess, so the dialog text matches what is being asked for.
     */
    public static String getRequestWording() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? IMovieApp.getInstance().getString(R.string.app_ape_request_wording)
                : IMovieApp.getInstance().getString(R.string.app_ape_request_wording_below_lollipop);

    }

    public static String getPermissionTitle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? IMovieApp.getInstance().getString(R.string.permission_request)
                : IMovieApp.getInstance().getString(R.string.data_request);
    }

    public static String getAgreementText() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? IMovieApp.getInstance().getString(
                R.string.agree_gender_birth_year_app_data_accessibility)
                : IMovieApp.getInstance().getString(
                R.string.agree_gender_birth_year_accessibility);

    }


    /**
     * A birth year of 0 means unset and gives age 0. Otherwise the age is the calendar year minus
     * the birth year, with months ignored, so a birth year 30 below the current year reports 30
     * for the whole year.
     */
    public static int getAge() {
        if (AppPrefs.getBirthYear() == 0) {
            return 0;
        }
        final Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) - AppPrefs.getBirthYear();
    }

    /**
     * True once any earlier response is on record: the request was opened from settings, the
     * talk-later count is above zero, or a cancel was stored.
     */
    public static boolean shouldRequestPermission() {
        return AppPrefs.isFromSettings() || AppPrefs.getTalkLaterCount() > 0 || AppPrefs.isRequestCancelled();
    }

    /**
     * The statistics feature can be offered: the user has not given what it needs yet.
     */
    public static boolean isAvailable() {
        return needsUsageAccess();
    }

    /**
     * Never asked before: no talk-later, cancel or request from settings on record.
     */
    public static boolean isNewUser() {
        return !shouldRequestPermission();
    }

    /**
     * Statistics are off: what they need is not (or no longer) given.
     */
    public static boolean isOptedOut() {
        return needsUsageAccess();
    }

    public static boolean isOffline() {
        return !NetworkUtils.isConnected();
    }

    /**
     * Below Lollipop there is no usage-stats app op, so access counts as held. Only MODE_ALLOWED
     * counts, and any other mode returns false. A NameNotFoundException for this app's own package
     * also yields false.
     */
    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        final Application app = IMovieApp.getInstance();

        try {
            final PackageManager packageManager = app.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(app.getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);

            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Below Lollipop the birth year stands in for consent: saveSelection sets it, and a cancel
     * resets it to 0, which makes this true again.
     */
    public static boolean needsUsageAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? !hasUsageAccess()
                : AppPrefs.getBirthYear() == 0;
    }

    /**
     * While talk-later is set, each call adds one to the count and shows the dialog only on even
     * counts. Example: with the count at 0, the first call makes it 1 (odd) and returns false. The
     * next call makes it 2, clears talk-later and returns true. From then on the count stays at 2
     * and each call returns true.
     */
    public static boolean shouldShowPermissionDialog() {

        if (AppPrefs.isFromSettings() || !needsUsageAccess()) {
            return false;
        }

        final boolean talkLater = AppPrefs.isTalkLater();

        if (talkLater) {
            AppPrefs.setTalkLaterCount(AppPrefs.getTalkLaterCount() + 1);
        }

        if (talkLater && AppPrefs.getTalkLaterCount() % 2 != 0) {
            return false;
        }

        if (talkLater) {
            //clear the record since we are going to show PermissionDialog.
            AppPrefs.setTalkLater(false);
        }
        return true;
    }

    /**
     * Expects the dialog to hold radio_male, radio_female and edit_birth_year; with neither radio
     * checked, the gender is stored as UNKNOWN. An empty or non-numeric birth year makes parseInt
     * throw after the gender is already saved.
     */
    public static void saveSelection(final Dialog infoDialog) {
        final RadioButton maleRadioButton = (RadioButton) infoDialog
                .findViewById(R.id.radio_male);
        final RadioButton femaleRadioButton = (RadioButton) infoDialog
                .findViewById(R.id.radio_female);

        if (maleRadioButton.isChecked()) {
            AppPrefs.setGender(AppApeStats.UserSex.MALE.name());
        } else if (femaleRadioButton.isChecked()) {
            AppPrefs.setGender(AppApeStats.UserSex.FEMALE.name());
        } else {
            AppPrefs.setGender(AppApeStats.UserSex.UNKNOWN.name());
        }

        final int birthYear = Integer.parseInt(((EditText) infoDialog
                .findViewById(R.id.edit_birth_year)).getText().toString());
        AppPrefs.setBirthYear(birthYear);
    }

    /**
     * Switches on every monitoring type listed here with debug mode off. It checks no consent
     * itself, so callers decide when to run it.
     */
    public static void activateAppApe() {
        final AppApeStats.ActivationConfig config = new AppApeStats.ActivationConfig.Builder()
                .debugMode(false)
                .enabledMonitoring(AppApeStats.Type.DEVICE, true)
                .enabledMonitoring(AppApeStats.Type.USER, true)
                .enabledMonitoring(AppApeStats.Type.APPLICATIONS, true)
                .enabledMonitoring(
                        AppApeStats.Type.UNINSTALLABLE_APPLICATIONS,
                        true)
                .enabledMonitoring(AppApeStats.Type.INSTALL_APPLICATIONS,
                        true)
                .enabledMonitoring(AppApeStats.Type.UNINSTALL_APPLICATIONS,
                        true)
                .enabledMonitoring(AppApeStats.Type.CONNECTIONS, true)
                .enabledMonitoring(AppApeStats.Type.USAGE_EVENTS, true)
                .enabledMonitoring(AppApeStats.Type.TIME_ZONE, true)
                .build();

        AppApeStats.activate(IMovieApp.getInstance(), config);
    }

    /**
     * From Lollipop on, it posts CancelEvent and sends the user to the usage-access settings.
     * Below Lollipop, it wipes gender and birth year, which makes needsUsageAccess true again, and
     * confirms with a toast.
     */
    public static void onCancelRequest(Activity activity) {

        Analytics.with(IMovieApp.getInstance()).track("Cancel App Ape Request Authorization",
                new Properties().putCategory("Click")
                        .putValue("gender", AppPrefs.getGender())
                        .putValue("age", getAge())
                        .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount()));


        AppPrefs.setCancelTime(System.currentTimeMillis());

        AppPrefs.setRequestCancelled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EventBus.getDefault().postSticky(new CancelEvent());
            IntentHelper.openUsageAccessSettings(activity);
        } else {
            AppPrefs.setGender(AppApeStats.UserSex.UNKNOWN.name());
            AppPrefs.setBirthYear(0);
            ToastHelper.show(R.string.you_ve_successfully_clear_all_data);
        }
    }

}
