// Stand-in for the game's app's SDKClass: the base through which the app drives a service. It does nothing
// itself; services override what they need.
package org.cocos2dx.javascript.service;

import android.content.Context;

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
