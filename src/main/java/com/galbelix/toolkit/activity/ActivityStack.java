package com.galbelix.toolkit.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.galbelix.toolkit.common.ContextValidator;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The activity stack.
 * This is a singleton class.
 * Keeps track of the app's activities.
 */
public class ActivityStack {

    /** The instance. */
    private static ActivityStack instance = null;

    /** The stack of activities. */
    private final Stack<Activity> activities = new Stack<>();

    /**
     * Instantiates a new activity stack.
     */
    private ActivityStack() {
    }

    /**
     * Gets the single instance of ActivityStack.
     *
     * @return single instance of ActivityStack
     */
    public static ActivityStack getInstance() {
        // Created on first call and kept for the life of the process. The null check is not
        // synchronized, so callers share one thread.
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    /**
     * Push activity to stack.
     *
     * @param activity
     *            the activity
     */
    public void push(Activity activity) {
        // Pushed on top, so currentActivity returns the most recently pushed one. Duplicates are
        // not checked, so pushing twice stores the activity twice.
        activities.add(activity);
    }

    /**
     * Finish activity.
     *
     * @param activity
     *            the activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Only the first matching entry is removed. A null activity is ignored rather than
            // finished.
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finish activities of a certain type.
     *
     * @param clazz
     *            the class of the activity
     */
    public void finishActivitiesOf(Class<?> clazz) {
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match, so subclasses of clazz are left running.
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finish all activity in stack.
     */
    public void finishAll() {
        // The indexed loop works because finish here never removes entries. Null entries are
        // skipped, and the stack is emptied only after every entry is finished.
        for (int i = 0; i < activities.size(); ++i) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * Get the current activity.
     *
     * @return current activity
     */
    public Activity currentActivity() {
        // Returns null on an empty stack, where lastElement would throw.
        return activities.size() > 0 ? activities.lastElement() : null;
    }

    /**
     * Finish all activities and restart app.
     *
     * @param context
     *            the context
     */
    public void restartApp(Context context) {
        if (ContextValidator.isValid(context)) {
            try {
                // Activities are finished before the exit. Any exception is printed and the
                // process keeps running.
                finishAll();
                ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                activityMgr.restartPackage(context.getPackageName());
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
