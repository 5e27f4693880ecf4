// Stand-in for the ad service's banner view (not served on any registry here): a plain View that
// a layout can hold; loadAd only logs the request, no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + request);
    }
}
