package com.prirovik.gbp.androidlib;

/**
 * This will trigger all the Activity callbacks
 */
public interface ActivityCallbackListener {

    /**
     * Each key and back event is forwarded here by Main, which loops over every registered
     * listener in turn.
     */
    void onPause();

    void onResume();

    void onDestroy();

    void onBackPressed();

    /**
     * Returning true marks the key as handled and stops Main from asking later listeners.
     */
    boolean onKeyDown(int keyCode);

    boolean onKeyUp(int keyCode);
}
