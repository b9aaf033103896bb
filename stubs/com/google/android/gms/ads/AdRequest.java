// Stand-in for the ads SDK's AdRequest, which no registry here serves: a request that carries
// nothing, since no ad service is reachable.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
