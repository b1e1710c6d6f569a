// Stand-in for the Cocos engine's helper: only what the service calls.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    /** Insets as {top, left, bottom, right}; no display cut-out here, so all are zero. */
    public static float[] getSafeArea() {
        return new float[4];
    }
}
