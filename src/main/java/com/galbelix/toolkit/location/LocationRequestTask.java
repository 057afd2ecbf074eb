package com.galbelix.toolkit.location;

/**
 * Location Request Task.
 * Runs a request on the service's location requester.
 */
final class LocationRequestTask implements Runnable {

    /** The service. */
    private LocationService service = null;

    /**
     * Instantiates a new location request task.
     *
     * @param service
     *            the service
     */
    LocationRequestTask(LocationService service) {
        this.service = service;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // locator is assigned in start before this task is posted. Runs on the service's handler.
        service.locator.request();
    }
}
