/*
 * Static helpers for the app: date parsing and formatting built around the "yyyy/MM/dd" pattern,
 * weekday labels, counters in AppPrefs that decide when prompts show, JSON and array utilities,
 * readable screen tags, clipboard and version lookups, and a background Play Store update check.
 * Most date helpers go through parseCalendar, so an unparsable date yields a calendar at the
 * current moment rather than an error. The two prompt checks write their counters on every call,
 * so an extra call shifts the show/hide pattern. Methods without a Context argument use the
 * IMovieApp singleton.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.fragment.TVFutureMovFragment;
import com.bravoTo.fragment.TVMovFragment;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppUtils {

  /**
   * Returns a new array only when both inputs are non-empty. If just one is non-empty, that same
   * array is returned without a copy, and null comes back when both are null or empty. For {"a"}
   * and {"b","c"} the result is {"a","b","c"}.
   */
  public static String[] concatArrays(String[] a, String[] b) {
    if (a != null && a.length > 0 && b != null && b.length > 0) {
      String[] c = new String[a.length+b.length];
      System.arraycopy(a, 0, c, 0, a.length);
      System.arraycopy(b, 0, c, a.length, b.length);
      return c;
    } else if (b != null && b.length > 0) {
      return b;
    } else if (a != null && a.length > 0) {
      return a;
    } else {
      return null;
    }
  }

  /**
   * Blank or "N/A" input falls back to 23:59 for "H:m" and to 12/31 for "MM/d". Other patterns get
   * no fallback value. Unparsable input gets the fallback of "N/A", so null for other patterns.
   */
  public static Date parseDateOrDefault(String pattern, String date) {
    // date must not be null, because equalsIgnoreCase is called on it before any check.
    if (date.equalsIgnoreCase("N/A") || date.equals("")) {
      if (pattern.equals("H:m")) {
        date = "23:59";
      } else if (pattern.equals("MM/d")) {
        date = "12/31";
      }
    }
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    Date result;
    try {
      result = formatter.parse(date);
    } catch (ParseException e) {
      // The retry with "N/A" ends the recursion: it either parses the pattern's fallback value or,
      // failing that, comes back here with "N/A" and returns null.
      result = date.equalsIgnoreCase("N/A") ? null : parseDateOrDefault(pattern, "N/A");
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Once the new-app prompt is answered, this is always false. While the prompt is deferred, each
   * call adds one to the stored count. An odd count hides the prompt, and an even count ends the
   * deferral and shows it. Starting from a count of 0, the next call hides the prompt (1) and the
   * one after shows it (2).
   */
  public static boolean shouldShowNewAppReminder() {
    if (AppPrefs.isNewAppPromptAnswered()) {
      return false;
    }
    if (AppPrefs.isNewAppPromptDeferred()) {
      AppPrefs.setNewAppPromptCount(AppPrefs.getNewAppPromptCount() + 1);
      if (AppPrefs.getNewAppPromptCount() % 2 == 0) {
        AppPrefs.setNewAppPromptDeferred(false);
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Expects "yyyy/MM/dd"; an unparsable date gives today's weekday, via parseCalendar.
   */
  public static String weekdayName(String date) {
    return weekdayChar(parseCalendar(date).get(Calendar.DAY_OF_WEEK));
  }

  public static String formatNow(String pattern) {
    Date date = new Date();
    SimpleDateFormat df = new SimpleDateFormat(pattern);
    return df.format(date);
  }

  public static String joinStrings(String[] strings, String delimiter) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < strings.length; i++) {
      builder.append(strings[i]);
      if (i != strings.length - 1) {
        builder.append(delimiter);
      }
    }
    return builder.toString();
  }

  /**
   * The time is set to 23:59:59 before the day shift, so daysFromNow of 1 gives the end of today
   * and 0 the end of yesterday. Milliseconds keep their current value.
   */
  public static Date endOfDay(int daysFromNow) {
    Date now = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(now);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.add(Calendar.DAY_OF_MONTH, daysFromNow - 1);
    return calendar.getTime();
  }

  public static String weekdayOf(String date, String datePattern) {
    return weekdayChar(calendarFrom(date, datePattern).get(Calendar.DAY_OF_WEEK));
  }

  /**
   * A null or unparsable date becomes Date(Long.MIN_VALUE), which sorts before every real date.
   */
  public static Date parseDate(String date) {
    if (date == null) {
      return new Date(Long.MIN_VALUE);
    }
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
    Date result;
    try {
      result = formatter.parse(date);
    } catch (Exception e) {
      result = new Date(Long.MIN_VALUE);
    }
    return result;
  }

  public static Calendar parseCalendar(String time) {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
    try {
      // On a ParseException the calendar keeps the current time from Calendar.getInstance(), so
      // callers get "now" instead of an error.
      Date date = formatter.parse(time);
      calendar.setTime(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return calendar;
  }

  /**
   * Only the slash, dash and "MM/dd" patterns are handled. Any other pattern, and an "MM/dd" parse
   * failure, fall back to parsing the date as "yyyy/MM/dd".
   */
  public static Calendar calendarFrom(String date, String datePattern) {
    String slashPattern = "yyyy/MM/dd";
    String dashPattern = "yyyy-MM-dd";
    if (slashPattern.equals(datePattern)) {
      return parseCalendar(date);
    } else if (dashPattern.equals(datePattern)) {
      date = date.replace("-", "/");
      return parseCalendar(date);
    } else if ("MM/dd".equals(datePattern)) {
      Date now = new Date();
      SimpleDateFormat format = new SimpleDateFormat("MM/dd");
      try {
        Date nowDate = format.parse(format.format(now));
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        int year = nowCal.get(Calendar.YEAR);
        // Both sides are parsed from "MM/dd" alone and so share one year, which makes this a
        // month-day comparison. A date earlier than today's month-day goes to next year, while
        // today itself stays in this year. In December, "01/05" becomes January 5 of next year.
        if (format.parse(date).before(nowDate)) {
          date = Integer.toString(year + 1) + "/" + date;
        } else {
          date = Integer.toString(year) + "/" + date;
        }
        return parseCalendar(date);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return parseCalendar(date);
  }

  /**
   * Same every-other-call deferral as shouldShowNewAppReminder, but with no "done" state.
   */
  public static boolean shouldShowTutorial() {
    if (AppPrefs.isTutorialDeferred()) {
      AppPrefs.setTutorialCount(AppPrefs.getTutorialCount() + 1);
      if (AppPrefs.getTutorialCount() % 2 == 0) {
        AppPrefs.setTutorialDeferred(false);
      } else {
        return false;
      }
    }
    return true;
  }

  public static JSONObject mapToJson(Map map) {
    JSONObject object = new JSONObject();
    Iterator iterator = map.entrySet().iterator();
    try {
      while (iterator.hasNext()) {
        Map.Entry pair = (Map.Entry) iterator.next();
        // Keys must be Strings or the cast throws; values are put as they are.
        object.put((String) pair.getKey(), pair.getValue());
        // Each copied entry is removed, so the input map ends empty. After a JSONException the
        // loop stops, and the entries not yet copied stay in the map.
        iterator.remove();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  public static String formatDate(Date date) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
    return formatter.format(date);
  }

  public static boolean isEmptyCollection(Collection collection) {
    return collection == null || collection.isEmpty();
  }

  /**
   * This method converts dp unit to equivalent pixels, depending on device density.
   *
   * @param dp A value in dp (density independent pixels) unit.
   * @return An int value to represent px equivalent to dp depending on device density
   */
  public static int dpToPx(float dp) {
    IMovieApp app = IMovieApp.getInstance();
    // The cast truncates the float result. At density 1.5, 10dp gives 15px; at density 1.33, 3dp
    // gives 3.99, which becomes 3.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.getResources().getDisplayMetrics());
  }

  public static String tagOf(Object obj) {
    // TVMovFragment tabs are named by their feed path and TVFutureMovFragment by movie type. An
    // unmatched path or type falls through to the reflective lookup below.
    if (obj instanceof TVMovFragment) {
      TVMovFragment tvMovFragment = (TVMovFragment) obj;
      String path = tvMovFragment.getTabUrlPath();
      if ("jsongen_tv_mov_all.php".equals(path)) {
        return "Weekly Collection Page";
      } else if ("jsongen_tv_mov_today_now_all.php".equals(path)) {
        return "Now On TV Page";
      } else if ("jsongen_tv_mov_today_all.php".equals(path)) {
        return "Upcoming On TV Page";
      }
    } else if (obj instanceof TVFutureMovFragment) {
      TVFutureMovFragment fragment = (TVFutureMovFragment) obj;
      switch (fragment.getMovieType()) {
        case WESTERN_MOVIES: return "Foreign TV Movies Page";
        case LOCAL_MOVIES: return "Local TV Movies Page";
        case DIGITAL_HD_MOVIES: return "HD TV Movies Page";
      }
    }
    String tag;
    try {
      Class fragmentClass = obj.getClass();
      // getDeclaredField looks only at the object's own class, so a TAG declared in a superclass
      // is not found. The field must also be static and accessible for get(null) to succeed.
      Field field = fragmentClass.getDeclaredField("TAG");
      tag = (String) field.get(null);
    } catch (Exception e) {
      // Any lookup failure, including a null obj, is reported before the method falls back to the
      // class name, or to "N/A" when obj is null.
      CrashReporter.report(e);
      if (obj != null) {
        tag = obj.getClass().getName();
      } else {
        tag = "N/A";
      }
    }
    return tag;
  }

  public static boolean isOnline() {
    return AppApePermission.isOffline() == false;
  }

  /**
   * Maps Calendar's SUNDAY to SATURDAY constants to single-character Chinese weekday names; any
   * other value gives null.
   */
  public static String weekdayChar(int dayOfWeek) {
    switch (dayOfWeek) {
      case Calendar.SUNDAY:
        return "日";
      case Calendar.MONDAY:
        return "一";
      case Calendar.TUESDAY:
        return "二";
      case Calendar.WEDNESDAY:
        return "三";
      case Calendar.THURSDAY:
        return "四";
      case Calendar.FRIDAY:
        return "五";
      case Calendar.SATURDAY:
        return "六";
    }
    return null;
  }

  public static void checkForUpdate(final Activity activity, final boolean showIfUpToDate) {
    new AsyncTask<Void, Void, Boolean>() {
      public String message;

      @Override
      public Boolean doInBackground(Void... params) {
        try {
          IMovieApp app = IMovieApp.getInstance();
          String packageName = app.getPackageName();
          PackageManager packageManager = app.getPackageManager();
          PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
          String appVer = packageInfo.versionName;
          Element document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                  .timeout(30000)
                  .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                  .referrer("https://www.google.com")
                  .get();
          this.message = "";
          Elements changeElements = document.select("div.recent-change");
          int changeCount = 0;
          for (Element element : changeElements) {
            // Changes are joined with newlines, with none after the last. When there is no change
            // text, the message falls back to a string resource.
            this.message += element.text();
            ++changeCount;
            if (changeCount != changeElements.size()) {
              this.message += "\n";
            }
          }
          if (this.message.isEmpty()) {
            this.message = activity.getString(R.string.appupdate_msg);
          }
          // If no version element exists, first() yields null. The exception that follows goes to
          // the catch, which reports it and treats the app as up to date.
          Element versionDiv = document.select("div[itemprop=softwareVersion]").first();
          String availableVer = versionDiv.ownText();
          if (availableVer.isEmpty()) {
            Analytics.with(activity).track("Google Play Parsing Failed", new Properties().putCategory("Issue"));
            return false;
          }
          // Any difference, not only a higher version, counts as an available update.
          if (!availableVer.equals(appVer)) {
            return true;
          }
        } catch (Exception e) {
          CrashReporter.report(e);
        }
        return false;
      }

      @Override
      public void onPostExecute(Boolean isAvailable) {
        // Runs on the main thread after the check and reads the message set in doInBackground.
        if (isAvailable) {
      AppDialogs.showUpdateDialog(activity, this.message);
        } else if (showIfUpToDate) {
          ToastHelper.show(R.string.imovie_is_already_the_newest);
        }
      }

    }.execute();
  }

  public static int getVersionCode(Context context) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      CrashReporter.report(e);
      // -1 tells callers the version code could not be read.
      return -1;
    }
    return packageInfo.versionCode;
  }

  /**
   * Uses the IMovieApp singleton for the clipboard service. The toast text here is a string
   * resource id, whereas copyToClipboardWithToast takes literal text.
   */
  public static void copyToClipboard(String label, String text, int messageResId) {
    IMovieApp app = IMovieApp.getInstance();
    ClipboardManager clipboardManager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(label, text);
    clipboardManager.setPrimaryClip(clip);
    ToastHelper.show(messageResId);
  }

    public static void copyToClipboardWithToast(String label, String text, String toastMessage) {
      IMovieApp app = IMovieApp.getInstance();
      ClipboardManager clipboardManager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(label, text);
      clipboardManager.setPrimaryClip(clip);
      ToastHelper.show(toastMessage);
    }

  public AppUtils() {
  }


}
