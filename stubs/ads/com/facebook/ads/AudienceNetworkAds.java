// Stand-in for the ad network SDK, which is not served in the version the app is written for: it never fills.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
