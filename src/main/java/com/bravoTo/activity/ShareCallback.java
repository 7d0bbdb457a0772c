/*
 * Logs a "Share" event to Amplitude once a share dialog reports its result, sending the properties
 * from ShareParamsMap as JSON; only the movie is kept from the constructor arguments.
 */
package com.bravoTo.activity;

import com.bravoTo.data.Movie;

import java.util.HashMap;

import com.amplitude.api.AmplitudeClient;
import unnamed.AppUtils;
import unnamed.ResultCallback;

public class ShareCallback implements ResultCallback {

    public final Movie movie;

    public ShareCallback(MovieFormatInfoLookUpActivity activity, Movie movie) {
        this.movie = movie;
    }

    @Override
    public void onResult(HashMap<String, String> result) {
        AmplitudeClient.getInstance().logEvent("Share", AppUtils.mapToJson(new ShareParamsMap(this, result)));
    }
}
