package com.bravoTo;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravoTo.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppPrefs;

import static org.robolectric.Shadows.shadowOf;

/** What the start and the home tests need to wait for the app and read its screen. */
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
