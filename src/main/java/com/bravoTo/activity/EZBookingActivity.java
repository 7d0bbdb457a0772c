package com.bravoTo.activity;

import android.os.Bundle;

import com.bravoTo.data.Movie;

/**
 * This activity is used to display EZ Booking click
 */
public class EZBookingActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Movie movie = getIntent().getParcelableExtra("com.bravoTo.movie2");

        // set title
        String title = "訂票 - "+movie.getName();
        getActionBar().setTitle(title);

        // remove the key listener of the webview
        webView.setOnKeyListener(null);
    }

}
