/*
 * Keeps a list of activities that is filled by lifecycle callbacks, which init registers once on
 * the Application. Activities are added on create and removed on destroy under the manager's lock,
 * so the list holds only activities created after init and not yet destroyed. exit copies and
 * clears the list under that same lock, finishes each copied activity outside the lock, and then
 * kills the process.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the application's live activities so exit() can finish them and end the process.
 */
public class JHActivityManager {
    private static final JHActivityManager INSTANCE = new JHActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();
    /**
     * Prevents a second registration, which would add every activity twice.
     */
    private boolean mRegistered = false;

    public static JHActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (mRegistered) {
            return;
        }
        // The flag is set inside the synchronized method, so concurrent init calls register at
        // most one callback.
        mRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (JHActivityManager.this) {
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (JHActivityManager.this) {
                    mActivities.remove(activity);
                }
            }
        });
    }

    /** Finishes every live activity, then kills this process. */
    public void exit() {
        List<Activity> live;
        synchronized (this) {
            // Working on a copy lets the loop finish activities without holding the lock or
            // touching the list that onActivityDestroyed edits.
            live = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        for (Activity activity : live) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The kill follows the finish calls immediately, so activities may not reach onDestroy
        // before the process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
