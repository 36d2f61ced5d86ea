// Stand-in for the Cocos engine's Java-to-JS bridge. No JS engine stands behind it: each script is written
// to the log, as it is.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
