/*
 * Stand-in for the Unity engine's activity, which is not rebuilt here: it only records itself as
 * UnityPlayer.currentActivity, as the engine does for its plug-ins, so that the project's code runs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets no content view, unlike Unity's activity.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
