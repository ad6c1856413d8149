// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void loadAd() {
		AdError.later(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	public void show() {
	}
}
