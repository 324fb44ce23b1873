// Stand-in for the ad network SDK, which is not served in the version the app is written for: it never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing, unlike the SDK's banner request.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
