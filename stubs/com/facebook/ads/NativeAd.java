// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
	public NativeAd(Context context, String placementId) {
	}
}
