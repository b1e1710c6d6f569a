package org.cocos2dx.javascript.service;

import android.content.Context;

/**
 * The base class of the game's services. The game's Android side creates each service, calls
 * init with its activity, then forwards the activity's lifecycle; a service overrides the hooks
 * it needs, and the others do nothing.
 */
public class SDKClass {
    public void init(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
