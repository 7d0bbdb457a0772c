/*
 * Lets the user turn the AppApe stats opt-in on or off from a checkbox, and shows the stats id
 * once one exists. Ticking the box opens a permission request dialog. Unticking it asks for
 * confirmation first. The outcome returns as a PermitEvent or CancelEvent, which the matching
 * onEvent handler uses to activate or deactivate stats, log an analytics event and correct the
 * checkbox. onStart sets the checkbox from the stored opt-out before updateStatsId reads it and
 * before sticky events are delivered. A pending event survives recreation because its class name
 * is saved and a new instance is posted after restore.
 */
package com.bravoTo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pe.rendarex.stats.AppApeStats;

import unnamed.IntentHelper;
import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.BannerAdActivity;
import unnamed.AppApePermission;
import unnamed.DateFormatter;
import unnamed.AppDialogs;
import unnamed.CrashReporter;
import de.greenrobot.event.EventBus;
import unnamed.ExtraFeatureEvent;
import unnamed.PermitEvent;
import unnamed.PermissionCancelEvent;
import unnamed.PermissionDeniedEvent;
import unnamed.ToastHelper;
import unnamed.CancelEvent;

/**
 * Settings screen whose checkbox mirrors the AppApe stats opt-in. Permission outcomes arrive as
 * sticky EventBus events while the activity is started, so a result reported before onStart is
 * still handled.
 */
public class SettingsActivity extends BannerAdActivity {

    public static final String TAG = "SettingsActivity";

    /**
     * Found in onCreate and read by every handler and by updateStatsId; event delivery starts in
     * onStart, after onCreate has set this.
     */
    public CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_elaboration);

        findViewById(R.id.cell_set_up_ptt_posts_open_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.setupPttOpenMethod(SettingsActivity.this);
            }
        });


        findViewById(R.id.cell_ptt_rating_explanation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.showPttRatingExplanation(SettingsActivity.this);
            }
        });

        findViewById(R.id.cell_utility_sort_explanation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.showSortExplanation(SettingsActivity.this);
            }
        });

        findViewById(R.id.cell_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentHelper.openWebView(SettingsActivity.this, "http://movies.example/privacy-policy");
            }
        });

        findViewById(R.id.cell_app_ape_request_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row is forwarded to the checkbox, which toggles it and
                // runs the same listener as a direct tap; this needs the checkbox to be inside
                // this row's view.
                v.findViewById(R.id.checkbox_app_ape_request_state).performClick();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.checkbox_app_ape_request_state);

        ((TextView) findViewById(R.id.tv_permit_app_ape_request)).setText(AppApePermission.getRequestWording());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // performClick has already toggled the box, so isChecked is the new state: true
                // means the user is opting in.
                if (checkBox.isChecked()) {
                    AppDialogs.requestAppApePermission(SettingsActivity.this);
                } else {
                    // Unticking is not applied yet. The continue button calls onCancelRequest,
                    // while the cancel button or dismissing the dialog ticks the box again so it
                    // still matches the unchanged opt-in.
                    new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.reminder)
                            .setMessage(R.string.if_you_cancel_it_you_will_lost_the_feature)
                            .setNegativeButton(R.string.continue_deauthorize, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppApePermission.onCancelRequest(SettingsActivity.this);
                                }
                            }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkBox.setChecked(true);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            checkBox.setChecked(true);
                        }
                    }).show();
                }
            }
        });
        findViewById(R.id.stats_id).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ((TextView) v).getText().toString();
                // Keeps only what follows the first line break; "A\nB" gives "B". With no break,
                // indexOf returns -1, so the start index is 0 and the whole text is copied.
                String id = text.substring(text.indexOf("\n") + 1);
                AppUtils.copyToClipboard("Credentials", id, R.string.stats_id_copied);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Handles the result of an opt-out request. If usage access is gone, it clears the profile,
     * deactivates stats and consumes the event. If access is still on and DateFormatter.isWithin
     * reports the stored cancel time as outside two seconds, the box is ticked again. If neither
     * holds, the sticky event is kept and is delivered again at the next registerSticky in
     * onStart.
     */
    public void onEvent(CancelEvent ev) {
        if (!AppApePermission.hasUsageAccess()) {
            Analytics.with(IMovieApp.getInstance()).track("Reject PACKAGE_USAGE_STATS Permission",
                    new Properties().putValue("gender", AppPrefs.getGender()).putValue("age", AppApePermission.getAge()).
                            putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount()));
            // The stored gender and birth year are reset only after the analytics call above, so
            // that event still carries the old values.
            AppPrefs.setGender(AppApeStats.UserSex.UNKNOWN.name());
            AppPrefs.setBirthYear(0);
            AppApeStats.deactivate(IMovieApp.getInstance());
            updateStatsId();
            ToastHelper.showLong(R.string.you_ve_successfully_cancelled_permission_and_clear_all_data);
            // Removing the sticky event stops a repeat delivery on the next onStart and keeps
            // onSaveInstanceState from saving it.
            EventBus.getDefault().removeStickyEvent(ev);
        } else if (!DateFormatter.isWithin(new Date(AppPrefs.getCancelTime()), TimeUnit.SECONDS.toMillis(2))) {
            Analytics.with(IMovieApp.getInstance()).track("Cancel but Didn't Reject Permission",
                    new Properties().putValue("gender", AppPrefs.getGender()).putValue("age", AppApePermission.getAge()).putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount
                            ()));
            // Usage access is still on, so stats were not turned off and the box goes back to
            // ticked.
            checkBox.setChecked(true);
            ToastHelper.showLong(R.string.permission_not_turned_off_so_data_not_cleared);
            EventBus.getDefault().removeStickyEvent(ev);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Present only when onSaveInstanceState found a pending PermitEvent or CancelEvent.
        String className = savedInstanceState.getString("stickyEventClassName");
        try {
            if (className != null) {
                Class clazz = Class.forName(className);
                // Only the class is restored, through its public no-argument constructor, not any
                // state the old event held. onRestoreInstanceState runs after onStart, so this
                // activity is already registered and gets the event at once.
                EventBus.getDefault().postSticky(clazz.getConstructor().newInstance());
            }
        } catch (InstantiationException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException
                | ClassNotFoundException e) {
            // Reflection failures are reported and the pending event is dropped; the restore
            // carries on.
            CrashReporter.report(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // remember a pending sticky event so it can be posted again after restore
        Object ev = EventBus.getDefault().getStickyEvent(PermitEvent.class);
        // PermitEvent is checked first, so if both are pending only the permit result is saved.
        if (ev == null) ev = EventBus.getDefault().getStickyEvent(CancelEvent.class);
        if (ev != null) outState.putString("stickyEventClassName", ev.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and replaces whatever the box showed before, and it must come before
        // updateStatsId, which decides visibility from the box.
        checkBox.setChecked(!AppApePermission.isOptedOut());
        updateStatsId();
        // registerSticky delivers at once any PermitEvent or CancelEvent posted sticky while this
        // screen was stopped.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        // Unregistering stops event delivery while the screen is stopped; sticky events wait for
        // the next onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Handles the result of an opt-in request, in the same way as the CancelEvent handler. With
     * usage access granted, it activates stats, registers the user and schedules id checks.
     * Without access, and once the stored permit time is outside the two-second window, it unticks
     * the box. Otherwise the sticky event stays for a later delivery.
     */
    public void onEvent(PermitEvent ev) {
        if (AppApePermission.hasUsageAccess()) {
            Analytics.with(IMovieApp.getInstance()).track("Grant PACKAGE_USAGE_STATS Permission",
                    new Properties().putValue("gender", AppPrefs.getGender()).putValue("age", AppApePermission.getAge())
                            .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount()).putValue("Context", "SettingsActivity"));
            try {
                AppApePermission.activateAppApe();
                // UserSex.valueOf throws if the stored gender string does not name a constant; the
                // catch below turns that into an unticked box.
                AppApeStats.registerUser(IMovieApp.getInstance(),
                        AppApeStats.UserSex.valueOf(
                                AppPrefs.getGender()), AppPrefs.getBirthYear());
            } catch (Exception e) {
                CrashReporter.report(e);
                // On any failure the opt-in is undone on screen and the event consumed, so it is
                // not tried again on the next start.
                checkBox.setChecked(false);
                EventBus.getDefault().removeStickyEvent(ev);
                return;
            }
            // the stats id may not be available yet, so check up to three times, one second apart
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppApeStats.getStatsId(IMovieApp.getInstance()) != null) {
                        updateStatsId();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppApeStats.getStatsId(IMovieApp.getInstance()) != null) {
                                    updateStatsId();
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (AppApeStats.getStatsId(IMovieApp.getInstance()) != null) {
                                                updateStatsId();
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }, 1000);
                    }
                }
            }, 1000);
            ToastHelper.show(R.string.thanks_you_can_now_enjoy_new_features);
            ToastHelper.showLong(R.string.reminder_feature_is_at_upper_right_corner_of_movie_cell);
            EventBus.getDefault().removeStickyEvent(ev);
            // Posted sticky so that a subscriber registering later still receives it.
            EventBus.getDefault().postSticky(new ExtraFeatureEvent());
        } else if (!DateFormatter.isWithin(new Date(AppPrefs.getPermitTime()), TimeUnit.SECONDS.toMillis(2))) {
            Analytics.with(IMovieApp.getInstance()).track("Permit but Didn't Grant Permission",
                    new Properties().putValue("gender", AppPrefs.getGender()).putValue("age", AppApePermission.getAge())
                            .putValue("countAfterTalkLater", AppPrefs.getTalkLaterCount()).putValue("Context", "SettingsActivity"));
            checkBox.setChecked(false);
            ToastHelper.showLong(R.string.you_didnt_turn_on_the_permission);
            EventBus.getDefault().removeStickyEvent(ev);
        }
    }

    /**
     * A denied or cancelled permission prompt only unticks the box; stats state and stored profile
     * are left unchanged here.
     */
    public void onEvent(PermissionDeniedEvent ev) {
        checkBox.setChecked(false);
    }

    public void onEvent(PermissionCancelEvent ev) {
        checkBox.setChecked(false);
    }

    /**
     * Shows the id only when the box is ticked and AppApeStats returns a non-null id; in every
     * other case the row is hidden, so an existing id stays hidden while the box is unticked. The
     * long-press handler copies whatever follows the first line break of this text.
     */
    public final void updateStatsId() {
        if (checkBox.isChecked()) {
            String statsId = AppApeStats.getStatsId(IMovieApp.getInstance());
            if (statsId != null) {
                ((TextView) findViewById(R.id.stats_id)).setText(IMovieApp.getInstance().getString
                        (R.string
                                .stats_id_display, statsId));
                findViewById(R.id.stats_id).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.stats_id).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.stats_id).setVisibility(View.GONE);
        }
    }
}
