// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdListener.failLater(listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
