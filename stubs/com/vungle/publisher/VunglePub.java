/*
 * Stand-in for Vungle's ad SDK (an ad service, not rebuilt here). playAd plays a blank ad to the
 * listeners in the order an ad runs; the viewer watches it to its end unless a test's own call to
 * setViewerSkips says otherwise, and an ad is ready unless a test calls setAdAvailable(false).
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final int AD_DURATION_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private boolean viewerSkips = false;
    private boolean adAvailable = true;

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * This does nothing here, while the SDK starts up with the app id.
     */
    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void setViewerSkips(boolean skips) {
        viewerSkips = skips;
    }

    public void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    /**
     * All events reach the listeners within this call, whereas the SDK plays the ad in its own
     * activity and reports later.
     */
    public void playAd() {
        if (!adAvailable) {
            for (EventListener listener : new ArrayList<EventListener>(listeners)) {
                listener.onAdUnavailable("no ad is ready");
            }
            return;
        }
        boolean completed = !viewerSkips;
        int watched = completed ? AD_DURATION_MILLIS : AD_DURATION_MILLIS / 3;
        for (EventListener listener : new ArrayList<EventListener>(listeners)) {
            listener.onAdStart();
            listener.onVideoView(completed, watched, AD_DURATION_MILLIS);
            listener.onAdEnd(completed);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
