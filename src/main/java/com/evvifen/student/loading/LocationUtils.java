/*
 * A single shared object that watches the device location. The first getInstance builds it with
 * the given context. It picks the network provider, or GPS if network is off, checks for location
 * permission, records the last known location, and registers for updates. The listener's callbacks
 * are empty, so lastLocation is set only once, when the object is built. release unregisters the
 * listener and clears the instance.
 */
package com.evvifen.student.loading;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationUtils {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile LocationUtils instance = null;

    private LocationUtils(Context context) {
        this.context = context;
        startLocationUpdates();
    }

    String logTag = "FLY.LocationUtils";

    private Context context;
    private LocationManager locationManager;
    private Location lastLocation;
    private String provider;

    LocationListener locationListener = new LocationListener() {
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
    };

    /**
     * Only the context from the first call is kept; the context passed in later calls is ignored
     * until release clears the instance.
     */
    public static LocationUtils getInstance(Context context){
        if (instance == null){
            synchronized (LocationUtils.class){
                if (instance == null){
                    instance = new LocationUtils(context);
                }
            }
        }

        return instance;
    }

    private void startLocationUpdates(){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only enabled providers are listed; if neither network nor GPS is on, nothing is
        // registered and lastLocation stays null.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)){
            provider = LocationManager.NETWORK_PROVIDER;
        }else if(providers.contains(LocationManager.GPS_PROVIDER)){
            provider = LocationManager.GPS_PROVIDER;
        }else{
            return;
        }

        // Returns when both fine and coarse permission are denied; having either one is enough to
        // go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            setLastLocation(location);
        }

        // Asks for updates at most every 5000 ms and after a move of at least 3 meters, sent to
        // the listener.
        locationManager.requestLocationUpdates(provider, 5000, 3, locationListener);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    private void setLastLocation(Location lastLocation){
        this.lastLocation = lastLocation;
    }

    /**
     * Removes the location listener and drops the singleton reference. The next getInstance builds
     * a new instance and requests updates again.
     */
    public void release(){
        // Without permission, release returns early, so the listener and the instance stay in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // locationManager is null only if building the instance failed before getSystemService,
        // and then the instance is kept.
        if (locationManager != null){
            locationManager.removeUpdates(locationListener);
            instance = null;
        }
    }
}
