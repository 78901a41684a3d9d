// Stand-in for the Baidu location SDK (a device service): reports fixes from the platform LocationManager,
// the last known one at start and then every update, on the main thread, until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = this::report;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        String provider = option.getLocationMode() == LocationClientOption.LocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // A scan span of zero or below asks the platform for every update with no minimum
            // interval, unlike the Baidu SDK, where a span under 1000 ms locates only once.
            manager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0f,
                    platformListener, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) report(last);
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        manager.removeUpdates(platformListener);
    }

    private void report(Location location) {
        if (!started) return;
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            if (started) l.onReceiveLocation(fix);
        }
    }
}
