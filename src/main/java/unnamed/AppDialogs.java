package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.FutureSchedule;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Schedule;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app's small dialogs and prompts that rows, menus and screens open.
 */
public class AppDialogs {

    /**
     * Reports the first start after an install or update, with the version that started.
     */
    public static void onFirstLaunchAfterUpdate(Context context) {
        Analytics.with(IMovieApp.getInstance()).track("First Launch After Update",
                new Properties().putValue("version code", AppUtils.getVersionCode(context)));
    }

    /**
     * Offers the store page when a newer version is out; message is the store's text about it.
     */
    public static void showUpdateDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity, R.style.AppUpdateDialog)
                .setIcon(R.drawable.launcher)
                .setTitle(R.string.appupdate_msg)
                .setMessage(message)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentHelper.openOwnAppStore(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Opens the sessions dialog of a movie in a city from the saved schedules: today's and the
     * future dates'. With no saved session a message says so.
     */
    public static void openSessions(Context context, Movie movie, int cityId) {
        MovieDatabase database = MainActivity.getMovieDatabase();
        Schedule schedule = database.getScheduleForMovie(cityId, movie.getId());
        if (schedule == null) {
            showMessage(context, R.string.no_sessions);
            return;
        }
        FutureSchedule futureSchedule = database.getFutureScheduleForMovie(cityId, movie.getId());
        new MovieTheaterDialogs(context).showBookSchedule(futureSchedule, schedule, movie, 0);
    }

    /**
     * The overflow menu of a movie: add to or remove from the watchlist (whichever applies), the
     * two look-ups and share. cityData holds the analytics values the chosen action reports.
     */
    public static void showMoreOptions(final Context context, final Movie movie, final HashMap<String, String> cityData) {
        List<String> saved = MovieUtils.getSavedKeys();
        final List<MovieMenuAction> actions = new ArrayList<>();
        actions.add(saved != null && saved.contains(movie.getMovid())
                ? MovieMenuAction.REMOVE_FROM_WATCHLIST : MovieMenuAction.ADD_TO_WATCHLIST);
        actions.add(MovieMenuAction.LOOK_UP_CREDIT_COOKIE);
        actions.add(MovieMenuAction.LOOK_UP_FORMAT_INFO);
        actions.add(MovieMenuAction.SHARE);
        List<String> labels = new ArrayList<>();
        for (MovieMenuAction action : actions) {
            labels.add(context.getString(action.getLabelResId()));
        }
        // The list is made with the screen's own context: the actions start screens and shares
        // from the view they are given.
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        final Dialog dialog = new AlertDialog.Builder(context).setTitle(movie.getName()).setView(listView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                MovieUtils.performMenuAction(actions.get(position), parent, context, movie, cityData);
            }
        });
    }

    /**
     * Shares a text through Facebook or LINE; the callback gets the chosen way under
     * "Share Method".
     */
    public static void showShareDialog(final Context context, final String text, final ResultCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_share, null);
        final Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.share).setView(view).show();
        view.findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.shareViaFacebook(text, context);
                callback.onResult(new HashMap<String, String>() {{ put("Share Method", "Facebook"); }});
            }
        });
        view.findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.shareViaLine(text, context);
                callback.onResult(new HashMap<String, String>() {{ put("Share Method", "LINE"); }});
            }
        });
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showOfflineNotice(Context context) {
        showMessage(context, R.string.failmsg_netoff);
    }

    /**
     * Lets the user choose where PTT posts open: in this app or in another app.
     */
    public static void setupPttOpenMethod(Context context) {
        String[] choices = {context.getString(R.string.open_in_app), context.getString(R.string.open_with_other_apps)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.posts_open_method)
                .setSingleChoiceItems(choices, AppPrefs.shouldReadPttPostsWithOtherApps() ? 1 : 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppPrefs.setAlwaysUseOtherApps(which == 1);
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    public static void showSpoilerWordingDialog(Context context) {
        showText(context, R.string.spoiler_wording_title, R.string.spoiler_wording);
    }

    public static void showPttRatingExplanation(Context context) {
        showText(context, R.string.ptt_rating_title, R.string.ptt_rating);
    }

    public static void showSortExplanation(Context context) {
        showText(context, R.string.sort_title, R.string.sort);
    }

    public static void showText(Context context, int titleResId, int textResId) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setView(new MovieTheaterDialogs(context).createTextScroll(context.getString(textResId), Gravity.LEFT))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The usage-statistics consent dialog: gender, birth year and the agreement. Agreeing saves
     * them and sends the user on to the usage-access settings; "talk later" remembers that choice.
     * Either way out but agreeing tells the settings screen the request was not permitted.
     */
    public static void requestAppApePermission(final Context context) {
        final Dialog dialog = MovieTheaterDialogs.createOptionDialog(context, R.layout.dialog_app_ape_permission);
        ((TextView) dialog.findViewById(R.id.title)).setText(AppApePermission.getPermissionTitle());
        ((TextView) dialog.findViewById(R.id.text_request_wording)).setText(AppApePermission.getRequestWording());
        ((TextView) dialog.findViewById(R.id.text_agreement)).setText(AppApePermission.getAgreementText());
        dialog.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthYear = ((EditText) dialog.findViewById(R.id.edit_birth_year)).getText().toString();
                if (!birthYear.matches("\\d{4}")) {
                    showMessage(context, R.string.enter_birth_year);
                    return;
                }
                AppApePermission.saveSelection(dialog);
                dialog.dismiss();
                AppApePermission.onPermitRequest(context);
            }
        });
        dialog.findViewById(R.id.btn_talk_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setTalkLater(true);
                dialog.dismiss();
                EventBus.getDefault().post(new PermissionDeniedEvent());
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                EventBus.getDefault().post(new PermissionCancelEvent());
            }
        });
        dialog.show();
    }
}
