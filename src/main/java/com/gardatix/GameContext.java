/*
 * Holds the current AppActivity for other classes: initialize sets it and onDestory clears it, so
 * getContext and runOnGLThread see null outside that window.
 */
package com.gardatix;

import org.cocos2dx.cpp.AppActivity;

public final class GameContext {
    private static GameContext instance = new GameContext();
    public static GameContext getInstance(){
        return instance;
    }

    private AppActivity context;
    public void initialize(AppActivity ctx){
        context     =   ctx;
    }

    public void onDestory(){
        context     =   null;
    }

    public AppActivity getContext(){
        return context;
    }

    public static void runOnGLThread(final Runnable pRunnable){
        instance.context.runOnGLThread(pRunnable);
    }
}
