/*
 * Prompt screen with four buttons for whether to install another app. Each choice, and the back
 * key, records analytics through AnalyticsUtils and sets one AppPrefs flag. The install,
 * after-showtime and no-install choices mark the prompt as answered. Talk-later and back mark it
 * as hidden. Only the install button opens a store listing, using the "packageName" intent extra,
 * and it is the one choice that leaves the activity open.
 */
package com.bravoTo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravoTo.R;

import java.util.HashMap;

import unnamed.AnalyticsUtils;
import unnamed.AppPrefs;
import unnamed.BannerAdActivity;
import unnamed.IntentHelper;
import unnamed.AppUtils;

public class NewAppPromptActivity extends BannerAdActivity
{
    public NewAppPromptActivity()
    {
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled the same way as the talk-later button, without its analytics event.
        AnalyticsUtils.setUserId("Back Pressed upon New App Prompt");
        AppPrefs.setNewAppPromptHidden(true);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_app_prompt);
        // Kept final so the install listener can read the package name when clicked.
        final Intent intent = getIntent();
        findViewById(R.id.btn_install_new_imovie).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                AnalyticsUtils.setUserId("Install New App");
                AppPrefs.setNewAppPromptAnswered(true);
                // The activity is not finished here, so it stays behind the store listing.
                IntentHelper.openStoreListing(NewAppPromptActivity.this, intent.getStringExtra("packageName"));
            }

        }
);
        findViewById(R.id.btn_talk_later).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Unlike the other buttons, this one logs an event with a Context property instead
                // of calling setUserId().
                AnalyticsUtils.trackEvent("Talk Later about New App", AppUtils.mapToJson(new HashMap() {
                    {
                        put("Context", "Dedicated Page");
                    }
                }
));
                // Marks the prompt as hidden rather than answered.
                AppPrefs.setNewAppPromptHidden(true);
                finish();
            }

        }
);
        findViewById(R.id.btn_install_after_showtime).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                AnalyticsUtils.setUserId("Install after Showtime");
                AppPrefs.setNewAppPromptAnswered(true);
                // Records the answer and closes without opening the store.
                finish();
            }

        }
);
        findViewById(R.id.btn_no_install).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                AnalyticsUtils.setUserId("Don't Wanna Install New App");
                AppPrefs.setNewAppPromptAnswered(true);
                // Same flag as the install buttons; only the analytics label differs.
                finish();
            }

        }
);
    }
}
