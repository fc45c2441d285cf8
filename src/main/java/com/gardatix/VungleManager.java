/*
 * Plays one Vungle video ad at a time and tells native code whether it counted as a completed
 * view. initialize must run first so that the listener is registered. playVideo sets playing and
 * starts the ad on the GL thread; the listener's onVideoView or onAdUnavailable then calls
 * videoCallback. videoCallback clears playing and posts the result to native code on the GL
 * thread. onResume and onPause forward lifecycle events, and onDestory removes the listeners.
 */
package com.gardatix;

import android.widget.Toast;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.cpp.AppActivity;

public final class VungleManager {
    private static VungleManager instance = new VungleManager();
    public static VungleManager getInstance(){ return instance; }

    private final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Cleared only by videoCallback; if neither listener callback fires, later playVideo calls do
     * nothing.
     */
    private boolean playing = false;

    public void initialize(AppActivity context) {
        vunglePub.init(context, "YOUR_VUNGLE_APP_ID");
        vunglePub.setEventListeners(vungleListener);
    }

    private final EventListener vungleListener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasSuccessfulView) {
        }

        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdUnavailable(String reason) {
            // An unavailable ad reports failure, so native code still gets a result and playing is
            // reset.
            videoCallback(false);
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            // isCompletedView is passed through directly as the success flag.
            videoCallback(isCompletedView);
        }
    };

    public void playVideo(){
        if ( !playing ){
            playing = true;
            GameContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    vunglePub.playAd();
                }
            });

        }
    }

    public void showTip(final String text) {
        final AppActivity app = GameContext.getInstance().getContext();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void videoCallback(final boolean success) {
        // The flag is cleared before posting, so a new ad can be requested before native code
        // handles this result.
        playing = false;
        GameContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeProxy.onPlayVideo(success);
            }
        });
    }

    public void onResume(){
        vunglePub.onResume();
    }

    public void onPause(){
        vunglePub.onPause();
    }

    public void onDestory(){
        vunglePub.clearEventListeners();
    }
}
