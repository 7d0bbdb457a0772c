/*
 * Application subclass that, on creation, records itself in a static field, starts crash reporting
 * and several analytics and ads libraries, builds the dependency graph used by inject, and
 * registers the default notification channel. It also lazily builds one shared REST client. That
 * client's Gson converter turns numeric date fields into Dates shifted back eight hours, and its
 * interceptor stamps each request with the app's version code. The interceptor reads the static
 * instance, so requests must come after onCreate has run.
 */
package com.bravoTo;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.bravoTo.common.module.DaggerModule;
import com.bravoTo.service.JamesApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.segment.analytics.Analytics;

import dagger.ObjectGraph;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pe.rendarex.stats.AppApeStats;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import unnamed.AnalyticsUtils;
import unnamed.AppUtils;
import unnamed.CrashReporting;
import unnamed.CrashReporter;

public class IMovieApp extends Application {

    public static IMovieApp instance;

    public ObjectGraph objectGraph;

    public static JamesApi sJamesApi;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public Gson gson = new Gson();

    /**
     * Builds the client on the first call and returns that same object afterwards; the static
     * field is shared by every caller.
     */
    public static JamesApi getJamesApi() {
        if(sJamesApi == null)
            sJamesApi = createRestAdapter().create(JamesApi.class);

        return sJamesApi;
    }

    public static RestAdapter createRestAdapter() {
        return new RestAdapter.Builder()
                //HTTP
                .setEndpoint("http://api.movies.example")
                .setConverter(new GsonConverter(createGson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    // Runs for every request; getInstance() returns null until onCreate has
                    // assigned instance.
                    @Override
                    public void intercept(RequestFacade iRequestFacade) {
                        //add current app version code
                        iRequestFacade.addHeader("Version-Code", String.valueOf(AppUtils.getVersionCode(getInstance())));
                    }
                }).build();
    }

    /**
     * Unlike the plain gson field, this Gson has the Date adapter registered, so only the REST
     * converter parses dates this way.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer()).create();
    }

    public static IMovieApp getInstance() {
        return instance;
    }

    public final void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.default_notification_channel_name), importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates the channel only when none with that id exists yet.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {
        /**
         * Long.parseLong throws NumberFormatException on a non-numeric value; for example
         * "28800000" minus 28,800,000 ms gives Date(0).
         */
        @Override
        public Date deserialize(JsonElement iElement, Type iType, JsonDeserializationContext iJsonDeserializationContext) {
            // epoch millis minus eight hours
            long time = Long.parseLong(iElement.getAsString()) - TimeUnit.HOURS.toMillis(8);
            return new Date(time);
        }
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance() already works for the libraries initialised below and
        // for any later REST request.
        instance = this;
        AppApeStats.init(instance);
        CrashReporting.init(this, new CrashReporter());

        FlurryAgent.setLogEnabled(false); // disable the logger of FlurryAgent
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        initAnalytics();

        AnalyticsUtils.initAmplitude(this);

        // inject() uses this graph, so injection only works after this line has run.
        objectGraph = ObjectGraph.create(new DaggerModule());

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        createNotificationChannel();
    }

    public final void initAnalytics() {
        Analytics.setSingletonInstance(new Analytics.Builder(this,
                getString(R.string.segment_write_key)).build());
    }

    public void inject(Object o) {
        objectGraph.inject(o);
    }

    /**
     * Casts the activity's Application, which succeeds only when this class is the app's declared
     * Application.
     */
    public static IMovieApp getApp(Activity iActivity) {
        return (IMovieApp) iActivity.getApplication();
    }
}
