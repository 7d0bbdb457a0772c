package com.bravoTo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import unnamed.CrashReporter;
import unnamed.MovieTheaterDialogs;

/**
 * Asks the GPS and network providers of the LocationManager for updates, so that the last known
 * location the distance sort of the sessions dialog reads stays fresh. Updates run between
 * startLocationService and stopLocationService, and only with the fine location permission.
 */
public class LocationService implements LocationListener {

    public static final long MIN_TIME_MS = 60 * 1000;
    public static final float MIN_DISTANCE_M = 100;

    public final Context context;
    public final LocationManager locationManager;

    public LocationService(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the GPS or the network provider is on. */
    public boolean isProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the enabled providers for updates. Does nothing without the permission.
     */
    public void startLocationService() {
        if (!hasPermission()) {
            return;
        }
        try {
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            CrashReporter.report(e);
        }
    }

    public void stopLocationService() {
        locationManager.removeUpdates(this);
    }

    /**
     * The answer to the location permission request (code 100) of the sessions dialog: when
     * granted, starts the updates and rebuilds the dialog's list in distance order; a denial puts
     * the dialog's sort back to its default item. Empty results are an interrupted request (one
     * asked while another was open) and change nothing.
     */
    public void onRequestPermissionResult(Activity activity, int[] grantResults, MovieTheaterDialogs dialogs) {
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (dialogs != null) {
                dialogs.selectDefaultSpinnerItem();
            }
            return;
        }
        startLocationService();
        if (dialogs != null) {
            dialogs.refreshSessionList();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
