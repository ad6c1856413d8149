// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	/** The loaded ad: a() tells whether one is ready, c() shows it. */
	public static final class LoadedAd {
		public boolean a() {
			return false;
		}

		public void c() {
		}
	}

	public final LoadedAd a = new LoadedAd();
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
}
