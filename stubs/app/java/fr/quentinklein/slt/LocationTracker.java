/*
 * Stand-in for LocationTracker of android-location-tracker 2.x (fr.quentinklein.slt), which no
 * registry here serves in that API. Listens to Android's LocationManager on the providers the
 * settings name; each fix goes to onLocationFound, and onTimeout is called when no fix came within
 * the settings' timeout.
 */
package fr.quentinklein.slt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean found;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!found) {
                onTimeout();
            }
        }
    };

    public LocationTracker(Context context, TrackerSettings settings) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();

    @SuppressLint("MissingPermission")
    public void startListening() {
        found = false;
        listen(settings.useGPS, LocationManager.GPS_PROVIDER);
        listen(settings.useNetwork, LocationManager.NETWORK_PROVIDER);
        listen(settings.usePassive, LocationManager.PASSIVE_PROVIDER);
        handler.postDelayed(timeout, settings.timeout);
    }

    @SuppressLint("MissingPermission")
    private void listen(boolean use, String provider) {
        if (use && locationManager.getAllProviders().contains(provider)) {
            locationManager.requestLocationUpdates(provider, settings.timeBetweenUpdates, settings.metersBetweenUpdates, this, Looper.getMainLooper());
        }
    }

    public void stopListening() {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        found = true;
        onLocationFound(location);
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
