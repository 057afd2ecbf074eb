package com.galbelix.toolkit.handler;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The Class ActivityHandler.
 * Extends Handler, attach an activity reference.
 */
public class ActivityHandler extends Handler {

    /** The weak reference to avoid memory leak. */
    protected WeakReference<Activity> activityRef = null;

    /**
     * Instantiates a new activity handler.
     *
     * @param activity
     *            the activity
     */
    public ActivityHandler(Activity activity) {
        // Weak reference, so queued messages do not keep a finished activity alive.
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Gets the activity.
     *
     * @return the activity
     */
    public Activity getActivity() {
        // Null once the activity has been collected, so callers must check before use.
        return activityRef.get();
    }
}
