package com.galbelix.toolkit.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galbelix.toolkit.util.LocationClient;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkChecker;
import com.galbelix.toolkit.util.LocationRequester;

/**
 * Location service, use for get current location.
 */
public class LocationService {

    /** The instance. */
    protected static LocationService instance = null;

    /** Whether the service is started. */
    protected boolean started = false;

    /** The context. */
    protected Context appContext = null;

    /** The last location. */
    protected BDLocation lastLocation = null;

    /** The location requester. */
    LocationRequester locator = null;

    /** The client. */
    protected LocationClient client = null;

    /** The handler. */
    protected final Handler handler = new Handler();

    /** The location request task. */
    private final Runnable locationTask = new LocationRequestTask(this);

    /** The receiver for connectivity events. */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /** The thread pool size of the loader configuration. */
    private static final int THREAD_POOL_SIZE = 3;

    /** The delay before the location request task runs. */
    private static final int TIMEOUT_MS = 1000 * 8;

    /**
     * Instantiates a new location service.
     *
     * @param context
     *            the context
     */
    protected LocationService(Context context) {
        // Keeps the application context so the singleton holds no Activity. The receiver is
        // registered and unregistered on this same context.
        appContext = context.getApplicationContext();
    }

    /**
     * Gets the single instance of LocationService.
     *
     * @param context
     *            the context
     * @return single instance of LocationService
     */
    public static LocationService getInstance(Context context) {
        // Only the first caller's context is used. Later contexts are ignored.
        if (instance == null) {
            instance = new LocationService(context);
        }

        return instance;
    }

    /**
     * Start.
     */
    public void start() {
        // The started flag keeps a second start from posting, creating or registering again.
        if (!started) {
            locator = new LocationRequester(appContext);
            // Any pending task is removed before posting, so at most one request is queued. It
            // runs once after TIMEOUT_MS (8 * 1000 = 8000 ms), not repeatedly.
            handler.removeCallbacks(locationTask);
            handler.postDelayed(locationTask, TIMEOUT_MS);

            // client must be assigned before requestLocation, which sets its listener.
            client = new LocationClient(appContext);
            requestLocation();

            // build the loader configuration and apply it
            ImageLoaderConfiguration.Builder imgCfg = new ImageLoaderConfiguration.Builder(appContext);
            imgCfg.denyCacheImageMultipleSizesInMemory();
            imgCfg.discCacheFileNameGenerator(new Md5FileNameGenerator());
            imgCfg.threadPoolSize(THREAD_POOL_SIZE);
            imgCfg.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(imgCfg.build());

            // register receiver for connectivity events
            IntentFilter ftr = new IntentFilter();
            ftr.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(connectivityReceiver, ftr);

            // Set last, so an exception above leaves started false.
            started = true;
        }
    }

    /**
     * Stop.
     */
    public void stop() {
        if (started) {
            // Cancels a pending request so it does not run after stop.
            handler.removeCallbacks(locationTask);
            if (client != null) {
                client.stop();
                client = null;
            }

            // Reached only while started, so this pairs with the registration in start.
            appContext.unregisterReceiver(connectivityReceiver);
            started = false;
        }
    }

    /**
     * Checks if is started.
     *
     * @return true, if is started
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Gets the last location.
     *
     * @return the last location
     */
    public BDLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Checks for location.
     *
     * @return true, if successful
     */
    public boolean hasLocation() {
        // A coordinate of exactly 0 counts as no fix. A location on the equator or the prime
        // meridian is treated as missing.
        return lastLocation != null && lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0;
    }

    /**
     * Called when connectivity events received.
     *
     * @param context
     *            the context
     * @param intent
     *            the intent
     */
    protected void onConnectivityChanged(Context context, Intent intent) {
        Logger.log(this, Log.INFO, "Received broadcast(" + intent + ")");
        String action = intent.getAction();
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Requests again only when the network is back and the client is not already running.
            // The receiver is registered only while started, when client is set.
            if (NetworkChecker.isNetworkAvailable(appContext) && !client.isRunning()) {
                requestLocation();
            }
        }
    }

    private void restartClient() {
        client = new LocationClient(appContext);

        requestLocation();
    }

    private void requestLocation() {
        // Without network nothing starts. The connectivity receiver retries once the network
        // returns.
        if (NetworkChecker.isNetworkAvailable(appContext)) {
            // A new listener is made on each request. It writes every result, including null, into
            // lastLocation.
            LocationClient.LocationListener listener = new LocationUpdateListener(this);
            client.setListener(listener);
            client.start();
        }
    }

    private void stopClient() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    private void initLocator() {
        locator = new LocationRequester(appContext);
        handler.removeCallbacks(locationTask);
        handler.postDelayed(locationTask, TIMEOUT_MS);
    }

    private void scheduleTimeout() {
        handler.removeCallbacks(locationTask);
        handler.postDelayed(locationTask, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(locationTask);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder imgCfg = new ImageLoaderConfiguration.Builder(appContext);
        imgCfg.denyCacheImageMultipleSizesInMemory();
        imgCfg.discCacheFileNameGenerator(new Md5FileNameGenerator());
        imgCfg.threadPoolSize(THREAD_POOL_SIZE);
        imgCfg.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(imgCfg.build());
    }

    private void registerReceiver() {
        IntentFilter ftr = new IntentFilter();
        ftr.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(connectivityReceiver, ftr);
    }

    private void unregisterReceiver() {
        appContext.unregisterReceiver(connectivityReceiver);
    }
}
