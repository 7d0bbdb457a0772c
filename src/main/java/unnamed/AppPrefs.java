/*
 * Keeps the app's settings and prompt state as typed values in the application's default shared
 * preferences. Reads go through prefs(), and writes go through four put helpers. Each helper opens
 * an editor, sets one key and applies it. Getters supply a fixed default when a key is absent, so
 * a fresh install reads 0, false, an empty JSON array or object, or a named enum constant. The
 * accessors group into the statistics-consent state, screen and list state, and the new-app and
 * tutorial prompts.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravoTo.IMovieApp;

import pe.rendarex.stats.AppApeStats;

/**
 * The app's preferences, in the default shared preferences of the application. Each value has
 * one key, whichever accessor reads or writes it.
 */
public class AppPrefs {
    public static final String KEY_GENDER = "key.gender";
    public static final String KEY_BIRTH_YEAR = "key.birth.year";
    public static final String KEY_TALK_LATER = "key.talk.later";
    public static final String KEY_TALK_LATER_COUNT = "key.count.after.talk.later";
    public static final String KEY_PERMIT_TIME = "key.permit.time";
    public static final String KEY_CANCEL_TIME = "key.cancel.time";
    public static final String KEY_REQUEST_PERMITTED = "key.request.permitted";
    public static final String KEY_REQUEST_CANCELLED = "key.request.cancelled";
    public static final String KEY_FROM_SETTINGS = "key.from.settings";
    public static final String KEY_CITY_ID = "key.city.id";
    public static final String KEY_CURRENT_TAB = "key.current.tab";
    public static final String KEY_LAST_TAB_SWITCH_TIME = "key.last.tab.switch.time";
    public static final String KEY_MOVIE_MAPS = "key.movie.maps";
    public static final String KEY_SETTINGS = "key.settings";
    public static final String KEY_SORT_METHOD = "key.watchlist.sort.method";
    public static final String KEY_PTT_WITH_OTHER_APPS = "key.read.ptt.posts.with.other.apps";
    public static final String KEY_SEEN_OTHER_APPS_PROMPT = "key.seen.other.apps.prompt";
    public static final String KEY_NEW_APP_PROMPT_ANSWERED = "key.new.app.prompt.answered";
    public static final String KEY_NEW_APP_PROMPT_DEFERRED = "key.new.app.prompt.deferred";
    public static final String KEY_NEW_APP_PROMPT_COUNT = "key.new.app.prompt.count";
    public static final String KEY_TUTORIAL_DEFERRED = "key.tutorial.deferred";
    public static final String KEY_TUTORIAL_COUNT = "key.tutorial.count";

    /**
     * Uses the application instance rather than an activity, so any screen or background code can
     * read and write once the application exists.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(IMovieApp.getInstance());
    }

    /**
     * apply writes to disk in the background, but a read right after it already sees the new
     * value. Two put calls in a row make two separate edits.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // The statistics consent: gender (a UserSex name) and birth year

    public static String getGender() {
        // Defaults to the UNKNOWN constant's name, so a user who never agreed still reads a valid
        // UserSex name.
        return prefs().getString(KEY_GENDER, AppApeStats.UserSex.UNKNOWN.name());
    }

    public static void setGender(String gender) {
        putString(KEY_GENDER, gender);
    }

    /** 0 when no birth year was entered. */
    public static int getBirthYear() {
        return prefs().getInt(KEY_BIRTH_YEAR, 0);
    }

    public static void setBirthYear(int birthYear) {
        putInt(KEY_BIRTH_YEAR, birthYear);
    }

    public static boolean isTalkLater() {
        // Set to true by the consent dialog's "talk later" button.
        return prefs().getBoolean(KEY_TALK_LATER, false);
    }

    public static void setTalkLater(boolean talkLater) {
        putBoolean(KEY_TALK_LATER, talkLater);
    }

    public static int getTalkLaterCount() {
        // 0 until a count is stored. What each step adds is decided by the callers.
        return prefs().getInt(KEY_TALK_LATER_COUNT, 0);
    }

    public static void setTalkLaterCount(int count) {
        putInt(KEY_TALK_LATER_COUNT, count);
    }

    public static long getPermitTime() {
        // 0 means no time was recorded. The same holds for the cancel time below.
        return prefs().getLong(KEY_PERMIT_TIME, 0L);
    }

    public static void setPermitTime(long time) {
        putLong(KEY_PERMIT_TIME, time);
    }

    public static long getCancelTime() {
        return prefs().getLong(KEY_CANCEL_TIME, 0L);
    }

    public static void setCancelTime(long time) {
        putLong(KEY_CANCEL_TIME, time);
    }

    public static void setRequestPermitted(boolean permitted) {
        putBoolean(KEY_REQUEST_PERMITTED, permitted);
    }

    public static boolean isRequestCancelled() {
        return prefs().getBoolean(KEY_REQUEST_CANCELLED, false);
    }

    public static void setRequestCancelled(boolean cancelled) {
        putBoolean(KEY_REQUEST_CANCELLED, cancelled);
    }

    public static boolean isFromSettings() {
        return prefs().getBoolean(KEY_FROM_SETTINGS, false);
    }

    // Screens

    public static int getCityId() {
        // 0 until a city is chosen.
        return prefs().getInt(KEY_CITY_ID, 0);
    }

    public static void setCityId(int cityId) {
        putInt(KEY_CITY_ID, cityId);
    }

    public static int getCurrentTab() {
        // 0 means the first tab, which is where a new install starts.
        return prefs().getInt(KEY_CURRENT_TAB, 0);
    }

    public static void setCurrentTab(int position) {
        putInt(KEY_CURRENT_TAB, position);
    }

    /** -1 when no tab switch was saved. */
    public static long getLastTabSwitchTime() {
        return prefs().getLong(KEY_LAST_TAB_SWITCH_TIME, -1L);
    }

    public static void setLastTabSwitchTime(long time) {
        putLong(KEY_LAST_TAB_SWITCH_TIME, time);
    }

    /** The watchlist: a JSON array of {movid: date added} objects. */
    public static String getMovieMapsJson() {
        // The "[]" default lets a fresh install parse as an empty watchlist without a null check.
        return prefs().getString(KEY_MOVIE_MAPS, "[]");
    }

    public static void setMovieMapsJson(String json) {
        putString(KEY_MOVIE_MAPS, json);
    }

    /** The sort choice of each list: a JSON object of list name to MovieListType name. */
    public static String getSettingsJson() {
        // The "{}" default parses as no saved choices, so each list falls back to its own default.
        return prefs().getString(KEY_SETTINGS, "{}");
    }

    public static void setSettingsJson(String json) {
        putString(KEY_SETTINGS, json);
    }

    /** The watchlist's sort choice, a MovieListType name. */
    public static String getSortMethod() {
        // With nothing saved, the watchlist sorts by UTILITY_SORT.
        return prefs().getString(KEY_SORT_METHOD, MovieListType.UTILITY_SORT.name());
    }

    public static void setSortMethod(String method) {
        putString(KEY_SORT_METHOD, method);
    }

    /** How PTT posts open: true for another app, false for the app's own web screen. */
    public static boolean shouldReadPttPostsWithOtherApps() {
        return prefs().getBoolean(KEY_PTT_WITH_OTHER_APPS, false);
    }

    public static void setAlwaysUseOtherApps(boolean useOtherApps) {
        putBoolean(KEY_PTT_WITH_OTHER_APPS, useOtherApps);
    }

    public static boolean hasSeenOtherAppsPrompt() {
        // false until setSeenOtherAppsPrompt(true) is called.
        return prefs().getBoolean(KEY_SEEN_OTHER_APPS_PROMPT, false);
    }

    public static void setSeenOtherAppsPrompt(boolean seen) {
        putBoolean(KEY_SEEN_OTHER_APPS_PROMPT, seen);
    }

    // The new-app prompt and its header: an answer ends it, "talk later" (or leaving the prompt)
    // defers it, and a deferred header is shown on every other launch.

    public static boolean isNewAppPromptAnswered() {
        return prefs().getBoolean(KEY_NEW_APP_PROMPT_ANSWERED, false);
    }

    public static void setNewAppPromptAnswered(boolean answered) {
        putBoolean(KEY_NEW_APP_PROMPT_ANSWERED, answered);
    }

    public static boolean isNewAppPromptDeferred() {
        // Three setters write this one key: setNewAppPromptDeferred, setNewAppPromptHidden and
        // setTalkLaterAboutNewApp. Whichever of them ran last decides what this returns.
        return prefs().getBoolean(KEY_NEW_APP_PROMPT_DEFERRED, false);
    }

    public static void setNewAppPromptDeferred(boolean deferred) {
        putBoolean(KEY_NEW_APP_PROMPT_DEFERRED, deferred);
    }

    public static void setNewAppPromptHidden(boolean hidden) {
        // Writes the deferred key, so hiding the prompt and deferring it are the same stored
        // state.
        putBoolean(KEY_NEW_APP_PROMPT_DEFERRED, hidden);
    }

    public static void setTalkLaterAboutNewApp(boolean talkLater) {
        // Also writes the deferred key. For example, setTalkLaterAboutNewApp(true) makes
        // isNewAppPromptDeferred() return true.
        putBoolean(KEY_NEW_APP_PROMPT_DEFERRED, talkLater);
    }

    public static int getNewAppPromptCount() {
        // 0 until a count is stored by the callers.
        return prefs().getInt(KEY_NEW_APP_PROMPT_COUNT, 0);
    }

    public static void setNewAppPromptCount(int count) {
        putInt(KEY_NEW_APP_PROMPT_COUNT, count);
    }

    public static boolean isTutorialDeferred() {
        // The tutorial keeps its own deferred flag and count, separate from the new-app prompt's
        // keys.
        return prefs().getBoolean(KEY_TUTORIAL_DEFERRED, false);
    }

    public static void setTutorialDeferred(boolean deferred) {
        putBoolean(KEY_TUTORIAL_DEFERRED, deferred);
    }

    public static int getTutorialCount() {
        return prefs().getInt(KEY_TUTORIAL_COUNT, 0);
    }

    public static void setTutorialCount(int count) {
        putInt(KEY_TUTORIAL_COUNT, count);
    }
}
