// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

/** The interstitial's listener: onAdLoaded when it has loaded, onError when it failed. */
public interface InterstitialAdListener {
	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError error);
}
