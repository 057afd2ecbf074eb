/*
 * Receives location results from the client and stores each on the owning service, so the
 * service's getLastLocation and hasLocation reflect the latest callback; each result is also
 * logged.
 */
package com.galbelix.toolkit.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.galbelix.toolkit.util.LocationClient;
import com.galbelix.toolkit.util.Logger;

/**
 * The listener to update current location.
 */
final class LocationUpdateListener implements LocationClient.LocationListener {

    /** The service. */
    private LocationService service = null;

    /**
     * Instantiates a new location update listener.
     *
     * @param service
     *            the service
     */
    LocationUpdateListener(LocationService service) {
        this.service = service;
    }

    @Override
    public final void onLocationChanged(BDLocation location) {
        // Assigned before the null check, so a failed lookup clears any earlier location and
        // hasLocation then returns false.
        service.lastLocation = location;
        if (location != null) {
            Logger.log(this, Log.DEBUG, "Updating current location.");
            Logger.log(this, Log.DEBUG,
                    "--Latitude(" + location.getLatitude() + ")/Longitude(" + location.getLongitude() + ")");
        } else {
            Logger.log(this, Log.ERROR, "Get current location failed.");
        }
    }
}
