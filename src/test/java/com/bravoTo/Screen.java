package com.bravoTo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravoTo.activity.MainActivity;
import com.bravoTo.fragment.CurrMovFragment;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;
import unnamed.AppPrefs;
import unnamed.MovieListAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the start and the tests need to start the app's screens, wait for them and read them. */
public final class Screen {
    private Screen() {
    }

    /**
     * Runs the main looper until it and the app's background tasks (the AsyncTask pool, where image
     * loads run too) are done, for at most about a minute. (Robolectric's clock stands still while
     * the looper is idle, so the limit counts rounds, not time.)
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int round = 0; quiet < 3 && round < 1200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 50 : 20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app on the given tab, as if it were the saved one, and waits for it to settle. */
    public static MainActivity launchOn(int tab) throws InterruptedException {
        AppPrefs.setCurrentTab(tab);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Starts the app on the given tab and returns that tab's fragment. */
    public static <T> T tab(int position) throws InterruptedException {
        return (T) launchOn(position).getPagerAdapter().getFragment(position);
    }

    /** The now-showing row of the named movie. */
    public static View row(MainActivity home, String name) {
        CurrMovFragment tab = (CurrMovFragment) home.getPagerAdapter().getFragment(0);
        MovieListAdapter movies = (MovieListAdapter) tab.listView.getAdapter();
        for (int i = 0; i < movies.getCount(); i++) {
            if (movies.getItem(i).getName().equals(name)) {
                return movies.getView(i, null, tab.listView);
            }
        }
        throw new AssertionError(name);
    }

    /** Starts the activity of the intent, which must be of the given type, and waits for it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Stops the stand-in server and points the proxy at a closed port, so every request fails. */
    public static void serverDown() throws IOException {
        StandInServer.stop();
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    /** Drags down from the top of a pull-to-refresh view. */
    public static void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        int x = refresh.getWidth() / 2;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        for (int y = 50; y <= 600; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /** The texts of the shown text views and spinners, in view order. */
    public static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            texts.add("[" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(textsOf(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
