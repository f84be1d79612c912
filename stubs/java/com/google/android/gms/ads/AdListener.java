package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: only the call the app overrides.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
