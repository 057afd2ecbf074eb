package com.galbelix.toolkit.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver for connectivity events.
 * 
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    /** The service. */
    private LocationService service = null;

    /**
     * Instantiates a new connectivity receiver.
     *
     * @param service
     *            the service
     */
    ConnectivityReceiver(LocationService service) {
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Called by the platform on the main thread. All handling lives in the service, and stop
        // ends the registration.
        service.onConnectivityChanged(context, intent);
    }
}
