// Stand-in for the Cocos engine's helper: the safe-area insets {top, left, bottom, right}, zeros unless
// something sets them in the array.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static final float[] safeArea = new float[4];

    /**
     * Returns the same shared array on every call, unlike Cocos, which builds a new one.
     */
    public static float[] getSafeArea() {
        return safeArea;
    }
}
