/*
 * Supplies the two REST API clients that the classes listed in the module annotation receive by
 * injection. Each provides method builds a Retrofit RestAdapter for its own endpoint and asks it
 * for an implementation of the API interface, and @Singleton makes the graph keep one client of
 * each. Both adapters add a Version-Code header to every request. Only the JamesApi adapter uses a
 * Gson converter whose Date handling goes through CustomDateDeserializer.
 */
package com.bravoTo.common.module;

import com.bravoTo.IMovieApp;
import com.bravoTo.activity.CastMoviesActivity;
import com.bravoTo.activity.EZBookingActivity;
import com.bravoTo.activity.FilmIntroFragmentActivity;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.activity.MinePostActivity;
import com.bravoTo.activity.MinePostTitleActivity;
import com.bravoTo.activity.MovieFormatInfoLookUpActivity;
import com.bravoTo.activity.MovieReviewActivity;
import com.bravoTo.activity.NewAppPromptActivity;
import com.bravoTo.activity.SearchActivity;
import com.bravoTo.activity.SettingsActivity;
import com.bravoTo.activity.WatchlistActivity;
import com.bravoTo.activity.WebViewActivity;
import com.bravoTo.fragment.CurrMovFragment;
import com.bravoTo.fragment.DvdMovFragment;
import com.bravoTo.fragment.MinePostTitleFragment;
import com.bravoTo.fragment.SecMovFragment;
import com.bravoTo.fragment.TVFutureMovFragment;
import com.bravoTo.fragment.TVMovFragment;
import com.bravoTo.fragment.UpMovFragment;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.ThorpeApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import dagger.Provides;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import unnamed.AppUtils;

@dagger.Module(
    injects = { MainActivity.class,
                CurrMovFragment.class,
                SecMovFragment.class,
                DvdMovFragment.class,
                TVMovFragment.class,
                TVFutureMovFragment.class,
                MinePostTitleFragment.class,
                MovieReviewActivity.class,
                UpMovFragment.class,
                SearchActivity.class,
                CastMoviesActivity.class,
                WatchlistActivity.class,
                SettingsActivity.class,
                FilmIntroFragmentActivity.class,
                MinePostTitleActivity.class,
                WebViewActivity.class,
                MinePostActivity.class,
                MovieFormatInfoLookUpActivity.class,
                EZBookingActivity.class,
                NewAppPromptActivity.class})
public class DaggerModule {
    
    // The Gson converter is set only here, so Date fields in JamesApi responses pass through
    // CustomDateDeserializer, while ThorpeApi keeps Retrofit's default converter.
    private RestAdapter buildJamesRestAdapter() {
        return new RestAdapter.Builder()
                   .setEndpoint("http://main-server.example")
                   .setConverter(new GsonConverter(createGsonForCustomDateConvert()))
                   .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // The interceptor runs for each request, so the version code is read
                            // from the application instance when the request is made, not once
                            // when the adapter is built.
                            request.addHeader("Version-Code",
                                String.valueOf(AppUtils.getVersionCode(IMovieApp.getInstance())));
                        }
                   })
                   .build();
    }
    
    // Same header interceptor as the JamesApi adapter but no custom converter, so Date values here
    // use Retrofit's default conversion.
    private RestAdapter buildThorpeRestAdapter() {
        return new RestAdapter.Builder()
                   .setEndpoint("http://aux-server.example")
                   .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Version-Code",
                                String.valueOf(AppUtils.getVersionCode(IMovieApp.getInstance())));
                        }
                   })
                   .build();
    }
    
    // Builds a Gson that routes every java.util.Date field through CustomDateDeserializer; all
    // other types keep Gson's default handling.
    private Gson createGsonForCustomDateConvert() {
        return new GsonBuilder()
                   .registerTypeAdapter(Date.class, new CustomDateDeserializer())
                   .create();
    }
    
    @Provides
    @Singleton
    public JamesApi provideJamesService() {
        // A new adapter is built on each call; the @Singleton scope is what keeps this to one
        // JamesApi per graph.
        return buildJamesRestAdapter().create(JamesApi.class);
    }
    
    @Provides
    @Singleton
    public ThorpeApi provideThorpeApi() {
        return buildThorpeRestAdapter().create(ThorpeApi.class);
    }
    
    // An inner, non-static class with a private constructor, so it is only created from inside
    // this module, through createGsonForCustomDateConvert.
    public class CustomDateDeserializer implements JsonDeserializer<Date> {
        
        private CustomDateDeserializer() {}
        
        /**
         * The JSON value is read as text and parsed as epoch milliseconds. For example, "28800000"
         * becomes 0 after the shift, which is the Unix epoch. A non-numeric or empty value makes
         * Long.parseLong throw NumberFormatException, which propagates out of Gson.
         */
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {
            
            // server timestamps are shifted back by 8 hours
            long time = Long.parseLong(json.getAsString()) - TimeUnit.HOURS.toMillis(8);
            
            return new Date(time);
        }
    }
}
