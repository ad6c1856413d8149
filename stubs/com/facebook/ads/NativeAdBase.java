// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
	public enum MediaCacheFlag {
		ALL
	}

	private NativeAdListener listener;

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(MediaCacheFlag flag) {
		AdError.later(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(NativeAdBase.this, AdError.NO_FILL);
				}
			}
		});
	}

	public String getAdHeadline() {
		return null;
	}
}
