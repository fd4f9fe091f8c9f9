// Stand-in for the Cocos game engine's GL view: only the multi-touch switch the app sets.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {

    public static boolean isDouble;
}
