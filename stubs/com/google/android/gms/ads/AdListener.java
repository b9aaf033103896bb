// Stand-in for the ads SDK's AdListener, which no registry here serves: the callbacks are never
// called, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
