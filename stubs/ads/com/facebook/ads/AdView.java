// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): no ad ever loads or shows.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE); // no ad loads, so the banner takes no room
    }

    public void loadAd() {
    }
}
