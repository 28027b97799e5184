package com.bririmex.core;

import android.app.Activity;

/**
 * Every method here is an empty default, so a subclass overrides only the calls it needs and the
 * others do nothing.
 */
public abstract class ASFirebaseWrapper {
    //-----------------------------------------------------
    //set analytics;

    /**
     * Initialize the firebase analytics
     *
     * @param context : callers context
     */
    public void init(Activity context, String adID) {
    }

    public void setCurrentScreen(Activity context, String name) {
    }

    public void setAppType(String text) {
    }

    /**
     * Sends a event to the firebase analytics
     *
     * @param category : category for the event (firebase event name)
     * @param action   : action for the event
     * @param label    : the value used by eventlevels in firebase
     * @param value    : the score value for the event
     */
    public void logEvent(String category, String action, String label, long value) {
    }
}
