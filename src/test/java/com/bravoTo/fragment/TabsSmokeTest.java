package com.bravoTo.fragment;

import com.bravoTo.Screen;
import com.bravoTo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class TabsSmokeTest {
    @Test
    public void smoke() throws Exception {
        StandInServer.start();
        for (int tab : new int[]{2, 3, 4, 5, 6, 7}) {
            AppPrefs.setCurrentTab(tab);
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screen.settle();
            System.out.println("TAB " + tab + " " + Screen.textsOf(a.getWindow().getDecorView()));
        }
    }
}
