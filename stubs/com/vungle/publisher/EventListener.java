/*
 * Stand-in for Vungle's ad SDK (an ad service, not rebuilt here): the listener of the ads that
 * VunglePub plays, with the methods this project overrides.
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
