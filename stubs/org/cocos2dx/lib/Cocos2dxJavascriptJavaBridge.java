// Stand-in for the Cocos engine's bridge to the script engine: only what the service calls.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /** No script engine runs here: the script is logged, so what reaches JS can be read. */
    public static void evalString(String js) {
        Log.d("Cocos2dxJavascriptJavaBridge", js);
    }
}
