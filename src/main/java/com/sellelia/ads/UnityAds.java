package com.sellelia.ads;

/**
 * The Unity Ads settings that MainActivity hands to the SDK. The game id is a placeholder: the
 * real one belongs to the publisher's Unity dashboard.
 */
public class UnityAds {
    public static String unityGameID = "0000000";
    // the interstitial placement
    public static String full_id = "Interstitial_Android";
    public static boolean testMode = true;
}
