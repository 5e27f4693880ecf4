// Stand-in for the ad service's request (not served on any registry here): an empty request that
// AdRequest.Builder builds.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
