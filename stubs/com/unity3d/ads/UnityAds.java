/*
 * Stand-in for the Unity Ads SDK, which no registry here serves. It shows no ad: initialize keeps
 * the listener, and show logs the placement it was asked for and tells the listener the ad started
 * and finished as skipped.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {
    public enum FinishState { SKIPPED }

    public enum UnityAdsError { }

    private static IUnityAdsListener md_listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        md_listener = listener;
    }

    public static void show(Activity activity, String placementId) {
        Log.i("UnityAds", "show " + placementId);
        if (md_listener != null) {
            md_listener.onUnityAdsStart(placementId);
            md_listener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
        }
    }
}
