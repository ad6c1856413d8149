// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

public interface NativeAdListener {
	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError error);
}
