package org.cocos2dx.javascript;

import android.app.Application;

/**
 * Stand-in for the host game's Application class (the Cocos game project, not rebuilt here).
 * SWApplication extends it; the game's own start-up code is not part of this SDK.
 */
public class MyApplication extends Application {
}
