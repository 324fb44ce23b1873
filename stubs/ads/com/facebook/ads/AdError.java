// Stand-in for the ad network SDK, which is not served in the version the app is written for: it never fills.
package com.facebook.ads;

public class AdError {
}
